/*
 * Supplies the request query and the reply handling for SDK system settings, as a subclass of
 * OnlineTask. packageParams builds the query from the appid, the last stored config time, the type
 * and the source. updateData applies the reply: status "1" stores the new config time and replaces
 * the whole system-config store with the settings found in params, and status "0" empties that
 * store. Unless an exception escapes, every reply also records the check time in the state store.
 * The KEY constants are the public key names for the system-config store.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.idata.DataStorage;
import com.iflytek.idata.OnlineConfigListener;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.util.FucUtil;
import com.iflytek.collector.common.util.Logger;

import org.json.JSONObject;

/**
 * 数评SDK系统参数更新任务
 */
public class SystemConfigUpdateTask extends OnlineTask {
    private static final String TAG = "Collector";
    // SDK配置项
    public static final String KEY_MAX_CACHE_SIZE = "max_cache_size";
    public static final String KEY_SESSION_RESTART_INTERVAL = "session_restart_interval";
    public static final String KEY_SEND_INTERVAL = "send_interval";
    public static final String KEY_HEADER_PARAMS = "header_params";
    // 在线更新发送事件中KEY的值
    public final static String KEY_REALTIME_EVENTS = "send_events";

    /**
     * State-store key holding the server's last_config_time, which the next request sends back as
     * time=.
     */
    public static final String LAST_SYS_CONFIG_TIME = "last_sys_config_update_time";

    public static final String LAST_CHECK_TIME = "last_check_time";

    /**
     * @param context 应用上下文对象
     * @param listener 配置更新监听器
     * @param type 更新类型
     */
    public SystemConfigUpdateTask(Context context, OnlineConfigListener listener, String type) {
        super(context, listener, type);
    }

    /**
     * 获取参数部分，包括appid，上次更新时间，更新类型等参数
     */
    @Override
    public String packageParams() {
        // Defaults to 0 when no update has been stored yet, giving a query such as
        // "appid=A&time=0&type=T&source=S".
        long lastConfigTime = DataStorage.getStateSp(mContext).getLong(LAST_SYS_CONFIG_TIME, 0);

        String params = "appid=" + FucUtil.getAppid(mContext) + "&time=" + lastConfigTime + "&type=" + mType + "&source="
                + CollectorConfig.APP_ID_SOURCE;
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
                // optString returns "" when the field is missing, and Long.parseLong("") throws,
                // so a missing or bad time is only logged and the params are still applied.
                try {
                    SharedPreferences.Editor editor = DataStorage.getStateSp(mContext).edit();
                    editor.putLong(LAST_SYS_CONFIG_TIME, Long.parseLong(lastConfigTime));
                    editor.apply();
                } catch (Exception e) {
                    Logger.e(TAG, "parse last config time error");
                }

                // getString throws when params is absent; the outer catch then leaves the
                // system-config store unchanged and the check time unrecorded.
                String params = object.getString("params");
                JSONObject paramsObject = new JSONObject(params);

                SharedPreferences.Editor editor = DataStorage.getSysConfigSp(mContext).edit();
                // An editor's clear() is applied before its puts, so after apply() only the keys
                // present in this reply remain.
                editor.clear();

                String maxCacheSize = paramsObject.optString(KEY_MAX_CACHE_SIZE);
                try {
                    // Each number is parsed on its own, so a bad value such as "10MB" drops just
                    // that key while the other settings are still saved.
                    if (!TextUtils.isEmpty(maxCacheSize)) {
                        editor.putLong(KEY_MAX_CACHE_SIZE, Long.parseLong(maxCacheSize));
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "parse max cache size error");
                }

                String sessionRestartInterval = paramsObject.optString(KEY_SESSION_RESTART_INTERVAL);
                try {
                    if (!TextUtils.isEmpty(sessionRestartInterval)) {
                        editor.putLong(KEY_SESSION_RESTART_INTERVAL, Long.parseLong(sessionRestartInterval));
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "parse session restart interval error");
                }

                String sendInterval = paramsObject.optString(KEY_SEND_INTERVAL);
                try {
                    if (!TextUtils.isEmpty(sendInterval)) {
                        editor.putLong(KEY_SEND_INTERVAL, Long.parseLong(sendInterval));
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "parse send interval error");
                }

                String headerParams = paramsObject.optString(KEY_HEADER_PARAMS);
                // header_params and send_events are stored as raw strings without any parsing.
                if (!TextUtils.isEmpty(headerParams)) {
                    editor.putString(KEY_HEADER_PARAMS, headerParams);
                }

                String realtimeEvents = paramsObject.optString(KEY_REALTIME_EVENTS);
                if (!TextUtils.isEmpty(realtimeEvents)) {
                    editor.putString(KEY_REALTIME_EVENTS, realtimeEvents);
                }

                editor.apply();
            } else if ("0".equals(status)) {
                // Status "0" removes every system setting; any other status leaves the store as it
                // is.
                SharedPreferences.Editor editor = DataStorage.getSysConfigSp(mContext).edit();
                editor.clear();
                editor.apply();
            }

            // 记录检查时间
            long nowTime = System.currentTimeMillis();
            // Runs for every status, including unknown ones, as long as nothing above has thrown.
            SharedPreferences.Editor editor = DataStorage.getStateSp(mContext).edit();
            editor.putLong(LAST_CHECK_TIME, nowTime);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
