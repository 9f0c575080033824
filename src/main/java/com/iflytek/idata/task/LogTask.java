/*
 * Buffers user-defined JSON log records in a cache file and uploads them in batches. Each run
 * appends one record as a comma-prefixed fragment, then checks whether an upload is due. It is due
 * when the caller asked to send now, when SEND_LOG_DUR has passed since the last send time kept in
 * the state preferences, or when the cache file has reached SEND_LOG_SIZE. An upload strips the
 * first comma, wraps the fragments into a JSON array under "log", and sends it as "freelog", or as
 * "testfreelog" in debug mode. It then records the send time and deletes the cache.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.collector.common.Collector;
import com.iflytek.idata.DataStorage;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.config.DataKeys;
import com.iflytek.collector.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:<p/> 处理用户自定义接口的发送 <br/>
 */
public class LogTask implements Runnable {
    private final static String TAG = "Collector";
    private Context mContext;
    private JSONObject mObject;
    private boolean mSendNow;

    public LogTask(Context context, JSONObject obj, boolean sendNow) {
        this.mContext = context;
        mObject = obj;
        this.mSendNow = sendNow;
    }

    private boolean isNeedSend() {
        boolean isSendNow = false;
        if (mSendNow) {
            isSendNow = true;
        } else {
            SharedPreferences sharedPreferenceState = DataStorage.getStateSp(mContext);
            // The default of 0 means that with no recorded send the gap is the whole current time,
            // so the first check always counts as due.
            long lastSendTime = sharedPreferenceState.getLong(DataKeys.SEND_TIME_LOG, 0);
            long currentTime = System.currentTimeMillis();
            long sendDur = currentTime - lastSendTime;
            if (sendDur >= CollectorConfig.SEND_LOG_DUR) {
                isSendNow = true;
            } else {
                String cacheName = DataStorage.getLogCacheName();
                // The file size is read only when the time check fails, so a busy app also uploads
                // once the cache grows large enough.
                long cacheSize = DataStorage.getFileLength(mContext,
                        cacheName);
                if (cacheSize >= CollectorConfig.SEND_LOG_SIZE) {
                    isSendNow = true;
                }
            }
        }
        return isSendNow;
    }

    private void sendLog() {
        String logCacheName = DataStorage.getLogCacheName();
        try {
            final boolean sendNow = isNeedSend();
            if (sendNow) {
                String content = DataStorage.readLogFromFile(mContext);
                if (content == null) {
                    return;
                }
                // 去掉开头的逗号
                content = content.substring(1);

                String valueReplace = "[" + content + "]";
                JSONArray valueObject = new JSONArray(valueReplace);
                JSONObject keyObject = new JSONObject();
                keyObject.put("log", valueObject);

                String otherType;
                if (CollectorConfig.DEBUG_MODE) {
                    otherType = "testfreelog";
                } else {
                    otherType = "freelog";
                }

                Collector.send(CollectorConfig.HEADER_PARAMS, keyObject,
                        otherType);
                // The send time is stored and the cache deleted only if Collector.send returns
                // without throwing. After any failure the file is kept for the next attempt.
                SharedPreferences sharedPreferenceState = DataStorage.getStateSp(mContext);
                SharedPreferences.Editor editorState = sharedPreferenceState.edit();
                editorState.putLong(DataKeys.SEND_TIME_LOG,
                        System.currentTimeMillis());
                editorState.apply();
                DataStorage.deleteFile(mContext,
                        DataStorage.getLogCacheName());
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while reading or building the batch drops the cache, so the next
            // run does not hit the same oversized file.
            mContext.deleteFile(logCacheName);
            Logger.e(TAG, "write error" + e);
        } catch (JSONException e) {
            // Content that does not parse as a JSON array is deleted, so it does not block every
            // later upload.
            mContext.deleteFile(logCacheName);
        } catch (Throwable e) {
            Logger.e(TAG, "send error" + e);
        }
    }

    @Override
    public void run() {
        JSONObject object = mObject;
        try {
            // A null object writes nothing, but the upload check below still runs, so such a task
            // can flush pending records.
            if (object != null) {
                // The leading comma is the separator that sendLog removes from the first record
                // when it builds the array.
                String str = "," + object.toString();
                String logCacheName = DataStorage.getLogCacheName();
                Logger.i(TAG, "str = " + str);
                DataStorage.writeToFile(mContext, str,
                        logCacheName, true);
            }
            sendLog();
        } catch (Throwable e) {
            Logger.e(TAG, "send error" + e);
        }
    }
}
