/*
 * Reads the app's distribution channel id and names from the manifest meta-data of its own
 * package, and uses built-in defaults when that read throws. One shared ChannelInfo is built when
 * Holder is initialized, and BuilderHandler.getChannelInfo and Holder.getInstance both return that
 * object.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

import logging.Logger2;

/**
 * 渠道工具类
 */
public final class ChannelInfo {

    /**
     * Must stay declared before Companion: initializing Companion loads Holder, which runs the
     * constructor, and the constructor's log call needs builderHandler already set.
     */
    public static final BuilderHandler builderHandler = new BuilderHandler();
    /** The holder under the name ApiHelper uses (Companion.getInstance()). */
    public static final Holder Companion = Holder.instance;

    public final String getChannelId() {
        return channelId;
    }

    public final String getChannelName() {
        return channelName;
    }

    public String channelName;
    public String channelNameZh;
    public String channelId;


    public ChannelInfo() {
        try {
            Context context = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives null without throwing, while a missing meta-data bundle throws
            // and lands in the catch, which replaces all three values.
            channelName = applicationInfo.metaData.getString("CHANNEL_NAME");
            channelNameZh = applicationInfo.metaData.getString("CHANNEL_NAME_ZH");
            // String.valueOf turns a numeric meta-data value into its decimal text and a missing
            // key into the text "null".
            channelId = String.valueOf(applicationInfo.metaData.get("CHANNEL_ID"));
        } catch (Exception e) {
            // 读取失败时使用默认渠道
            channelId = "46010000";
            channelName = "ultraplot";
            channelNameZh = "官网";
        }

        builderHandler.log("init   " + channelId + "---" + channelName + "---" + channelNameZh);

    }

    public static class Holder {
        public static final Holder instance = new Holder();
        public static final ChannelInfo channelInfo = new ChannelInfo();

        public ChannelInfo getInstance() {
            return channelInfo;
        }
    }

    public static final class BuilderHandler {
        public ChannelInfo getChannelInfo() {
            return Holder.instance.getInstance();
        }

        public final void log(Object... str) {
            String log_tag = "ChannelInfoUtils";
            String message = Arrays.toString(str);
            Logger2.i(log_tag, message);
        }
    }

}
