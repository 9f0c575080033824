/*
 * Sends analytics events and user binding to the IFlyCollector SDK. Every event path ends in
 * reportEvent, which wraps the key and a string map in an EventInfo. sendEvent fills in the
 * version, a resource-based name and an optional description first. bindUserInfo links the
 * logged-in uid with the phone and nickname.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.iflytek.idata.IFlyCollector;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;

import account.AccountManager;
import app.state.AppContainer;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import app.util2.ResUtils;

/**
 * 埋点帮助类
 */
public final class StatsReporter {
    public static final StatsReporter INSTANCE = new StatsReporter();
    /**
     * 绑定用户信息
     */
    public void bindUserInfo() {
        AccountManager.Companion manage = AccountManager.Companion;
        // Nothing is bound when logged out; a null phone or nickname is sent as "" so the map
        // holds no null values.
        if (manage.getInstance().isLogin()) {
            HashMap<String, String> data = new HashMap<>();
            RoomUserInfoTb tb = AppContainer.Companion.getUserInfo();
            data.put("phone", tb.mobile == null ? "" : tb.mobile);
            data.put("user_name", tb.nickname == null ? "" : tb.nickname);
            IFlyCollector.bindUser(manage.getInstance().getUid() + "", data);
        }
    }

    // 上传数据
    public static void onEvent(String key, HashMap<String, String> map) {
        reportEvent(key, map);
    }

    public static void track(String key, java.util.Map<String, String> map) {
        // reportEvent needs a HashMap, so any other map is copied into a new one; a HashMap is
        // passed as is.
        reportEvent(key, map instanceof HashMap ? (HashMap<String, String>) map : new HashMap<>(map));
    }

    public static void reportEvent(String key, HashMap<String, String> map) {
        IFlyCollector.EventInfo eventInfo = new IFlyCollector.EventInfo(key);
        eventInfo.setUdMap(map);
        IFlyCollector.onEvent(eventInfo);
    }

    /**
     * version使用默认值1.0.0
     */
    public void trackEvent(String key, int eventNameId, int eventDescId) {
        sendEvent(key, eventNameId, "1.0.0", eventDescId);
    }

    public void sendEvent(String eventName, int eventNameId, String version, int eventDescId) {
        Application application = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
        HashMap<String, String> map = new HashMap<>();
        map.put("version", version);
        map.put("event_name", ResUtils.getString(eventNameId));
        // An id of 0 means no description, so event_desc is left out rather than resolving
        // resource 0.
        if (eventDescId != 0) map.put("event_desc", ResUtils.getString(eventDescId));

        // The application context is never an Activity, so events sent through this path never get
        // an activity entry.
        sendEventWithActivity(application, eventName, map);
    }

    public void sendEventWithActivity(@NotNull Context context, String eventName, @NotNull HashMap<String, String> map) {
        // 传入的是Activity时，记录其类名
        if (context instanceof Activity) {
            // This writes into the caller's map, so the entry is also seen by whoever passed it.
            map.put("activity", context.getClass().getName());
        }
        StatsReporter.reportEvent(eventName, map);
    }
}
