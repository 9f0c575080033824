/*
 * Fetches app-defined online parameters as an OnlineTask subclass. packageParams sends the appid,
 * the stored "last_config_time", the type and the source. updateData handles status "1" by saving
 * the new time, replacing the online-parameter store with every key in params as a string, and
 * then posting params to the main thread, where mUiHandler hands them to the listener. Status "0"
 * only clears the store. Unlike the system task, no check time is recorded.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.idata.DataStorage;
import com.iflytek.idata.OnlineConfigListener;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.util.FucUtil;
import com.iflytek.collector.common.util.Logger;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 数评SDK在线配置更新任务
 */
public class UpdateConfigTask extends OnlineTask {
    private static final String TAG = "Collector";

    /**
     * @param context 应用上下文
     * @param listener 配置更新监听器
     * @param type 更新类型
     */
    public UpdateConfigTask(Context context, OnlineConfigListener listener, String type) {
        super(context, listener, type);
    }

    /**
     * 获取参数部分，包括appid，上次更新时间，更新类型等参数
     */
    @Override
    public String packageParams() {
        // The key is "last_config_time", distinct from the system task's key, so the two update
        // times are tracked separately.
        long lastConfigTime = DataStorage.getStateSp(mContext).getLong("last_config_time", 0);

        String params = "appid=" + FucUtil.getAppid(mContext) + "&time=" + lastConfigTime + "&type=" + mType + "&source=" + CollectorConfig.APP_ID_SOURCE;
        return params;
    }

    /**
     * 根据服务端返回的结果更新配置文件
     */
    @Override
    public void updateData(JSONObject object) {
        try {
            String status = object.optString("status");
            // 当status等于1时，需要更新或修改配置
            if ("1".equals(status)) {
                String lastConfigTime = object.optString("last_config_time");
                try {
                    long time = Long.parseLong(lastConfigTime);
                    SharedPreferences.Editor editor = DataStorage.getStateSp(mContext).edit();
                    editor.putLong("last_config_time", time);
                    editor.apply();
                } catch (Exception e) {
                    Logger.e(TAG, "parse last config time error");
                }

                String params = object.getString("params");
                JSONObject paramsObject = new JSONObject(params);

                SharedPreferences.Editor editor = DataStorage.getOnlineParamtersSp(mContext).edit();
                // The clear is committed at once, and the same editor is then reused for the puts,
                // which the apply() below writes.
                editor.clear();
                editor.commit();
                Iterator<String> iterator = paramsObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values of any JSON type are saved as strings, so the number 5 is stored as
                    // "5".
                    String value = paramsObject.getString(key);
                    editor.putString(key, value);
                }

                editor.apply();

                // The listener is notified only for status "1", and only after the store update
                // has been queued.
                if (mListener != null) {
                    Message msg = new Message();
                    msg.obj = paramsObject;
                    mUiHandler.sendMessage(msg);
                }

            } else if ("0".equals(status)) {
                SharedPreferences.Editor editor = DataStorage.getOnlineParamtersSp(mContext).edit();
                editor.clear();
                editor.commit();
            }
        } catch (Throwable e) {
            Logger.w(TAG, "update online config failed", e);
        }
    }

    // 在主线程中通知监听器
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // mListener is checked again when the message is delivered.
            if (mListener != null) {
                mListener.onDataReceived((JSONObject) msg.obj);
            }
            super.handleMessage(msg);
        }

    };
}
