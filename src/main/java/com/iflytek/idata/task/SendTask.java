/*
 * Runs a one-shot upload on its own thread: it packs the cached data into a single JSON message,
 * sends it through Collector, then records the send time in the state preferences and deletes the
 * cache. run() only calls send() and logs anything thrown, and send() is synchronized, so calls on
 * one instance never overlap.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.collector.common.Collector;
import com.iflytek.collector.common.util.JsonUtil;
import com.iflytek.idata.DataStorage;
import com.iflytek.idata.JsonHelper;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.collector.common.util.Logger;

import org.json.JSONObject;

/**
 * 打包并发送所有缓存数据
 */
public class SendTask extends Thread {
    private static final String TAG = "Collector";

    public SendTask(Context context) {
        // Keeps the application context rather than the caller's, since the thread may run after
        // the caller is gone.
        mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        try {
            send();
        } catch (Exception e) {
            Logger.e(TAG, "send data error:" + e);
        }
    }


    private Context mContext;

    public synchronized void send() {

        try {
            JSONObject message = JsonHelper.packageJson(mContext);
            // A null package means there is nothing cached, so the send time and the cache are
            // left untouched.
            if (message == null) {
                Logger.i(TAG, "nothing to send");
                return;
            }
            Logger.i(TAG, "send message " + JsonUtil.formatJson(message.toString()));
            // If this throws, the catch below skips the time update and the deletion, so the cache
            // stays in place.
            Collector.send(CollectorConfig.HEADER_PARAMS, message, CollectorConfig.DEBUG_MODE ? "testsalog" : "salog");
            // 更新最后一次发送数据的时间
            SharedPreferences.Editor editor = DataStorage.getStateSp(mContext).edit();
            editor.putLong("last_send_time", System.currentTimeMillis());
            editor.apply();
            // 删除缓存数据
            DataStorage.deleteCache(mContext);
        } catch (Throwable e) {
            Logger.e(TAG, "send message error", e);
        }

    }


}
