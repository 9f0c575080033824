/*
 * Runs the collector's work on one background thread. init must come before any other call because
 * it creates mHandler. It starts a HandlerThread, loads stored configuration on that thread and,
 * when enabled, schedules a periodic save of temporary data. The event, error, log, page, pause,
 * resume, send and update methods wrap their work in a task and post it to that handler. Those
 * tasks therefore run one at a time in posting order, off the caller's thread. pageBegin and
 * pageEnd change mPageStack only from inside their posted runnables.
 */
package com.iflytek.idata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.collector.common.Collector;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.config.DataKeys;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.idata.task.ErrorTask;
import com.iflytek.idata.task.EventTask;
import com.iflytek.idata.task.LogTask;
import com.iflytek.idata.task.PauseTask;
import com.iflytek.idata.task.ResumeTask;
import com.iflytek.idata.task.SendTask;
import com.iflytek.idata.task.SystemConfigUpdateTask;
import com.iflytek.idata.task.UpdateConfigTask;
import com.iflytek.idata.util.FucUtil;
import com.iflytek.collector.common.util.Logger;

import java.util.Stack;

import org.json.JSONObject;

public class DataProcessor {

    private static final int MSG_PERSIST_TEMP_DATA = 1;
    private static final String TAG = "Collector";
    /**
     * This is 120000 ms, the delay between saves of temporary data.
     */
    private static final long PERSIST_TEMP_DATA_PERIOD = 2 * 60 * 1000;
    /**
     * volatile so that the double-checked locking in getDataProcessor never hands out a partly
     * built instance.
     */
    private static volatile DataProcessor mInstance;
    private Handler mHandler;
    private Context mApplicationContext;
    private HandlerThread mHandlerThread;
    public Stack<EventEntity> mPageStack = new Stack<EventEntity>();

    private DataProcessor() {
    }

    public static DataProcessor getDataProcessor() {
        if (null == mInstance) {
            synchronized (DataProcessor.class) {
                if (null == mInstance) {
                    mInstance = new DataProcessor();
                }
            }
        }
        return mInstance;
    }

    /**
     * Posts a system config refresh when more than CONFIG_CHECK_INTERVAL has passed since
     * last_check_time. A missing key reads as 0, so the elapsed time is the full epoch time. This
     * method reads the time but does not write it.
     */
    private void checkConfigUpdate() {
        try {
            SharedPreferences sp = DataStorage.getStateSp(mApplicationContext);
            if (null != sp) {
                long lastCheckTime = sp.getLong("last_check_time", 0L);
                if (System.currentTimeMillis() - lastCheckTime > CollectorConfig.CONFIG_CHECK_INTERVAL) {
                    SystemConfigUpdateTask task = new SystemConfigUpdateTask(mApplicationContext, null, "client_android");
                    mHandler.post(task);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "check system config error " + e.toString());
        }
    }

    /**
     * Copies stored server settings into CollectorConfig's static fields. Each field's current
     * value serves as the default, so a missing key leaves that field unchanged.
     */
    private void initConfig() {
        Logger.i(TAG, "init config");
        SharedPreferences sp = DataStorage.getSysConfigSp(mApplicationContext);
        if (null != sp) {
            CollectorConfig.RESTART_INTERVAL = sp.getLong("session_restart_interval", CollectorConfig.RESTART_INTERVAL);
            String headerParams = sp.getString("header_params", "");
            if (!TextUtils.isEmpty(headerParams)) {
                CollectorConfig.HEADER_PARAMS = JsonHelper.parseHeaderParams(headerParams);
            }
            String realtimeEvents = sp.getString("send_events", "");
            if (!TextUtils.isEmpty(realtimeEvents)) {
                CollectorConfig.REALTIME_EVENT_LIST = JsonHelper.parseRealtimeEvents(realtimeEvents);
            }

            CollectorConfig.SEND_INTERVAL = sp.getLong("send_interval", CollectorConfig.SEND_INTERVAL);

            // The cast applies before the divisions, which convert bytes to whole megabytes: the
            // default 2097152 gives 2, and any value below 1048576 gives 0.
            long cacheSize = sp.getLong("max_cache_size", 2097152L);
            Collector.setCacheSize((int) cacheSize / 1024 / 1024);
            Logger.i(TAG, "config init : restart_interval = " + CollectorConfig.RESTART_INTERVAL + ",send_interval = " + CollectorConfig.SEND_INTERVAL + ",cache_size = " + cacheSize + ",head_params = " + headerParams);
        }

    }

    /**
     * Synchronized, unlike the other posting methods; the message passes through
     * FucUtil.StringFilter before it is queued.
     */
    public synchronized void errorProcess(String errorType, String errorLabel, String errorMsg) {

        ErrorEntity ex = new ErrorEntity();
        ex.msg = FucUtil.StringFilter(errorMsg);
        ex.errorType = errorType;
        ex.errorLabel = errorLabel;
        ErrorTask task = new ErrorTask(mApplicationContext, ex);
        mHandler.post(task);
    }

    /**
     * Forces the type to "custom" and passes 1 to EventTask. eventEndProcess passes 2 with a new
     * entity that carries only the id and that type.
     */
    public void eventBeginProcess(EventEntity eventEntity) {
        eventEntity.type = "custom";
        mHandler.post(new EventTask(mApplicationContext, eventEntity, 1));

    }

    public void eventEndProcess(String idString) {
        EventEntity entity = new EventEntity(idString);
        entity.type = "custom";
        mHandler.post(new EventTask(mApplicationContext, entity, 2));

    }


    /**
     * Overwrites event.type with the given type and posts an EventTask with 0.
     */
    public void eventProcess(EventEntity event, String type) {

        event.type = type;
        EventTask task = new EventTask(mApplicationContext, event, 0);
        mHandler.post(task);
    }

    public Context getContext() {
        return mApplicationContext;
    }


    public void init(Context context) {
        // Keeps the application context so that the singleton holds no Activity.
        mApplicationContext = context.getApplicationContext();

        // A second init call would start another thread and replace mHandler.
        mHandlerThread = new HandlerThread("iFlyCollector");
        mHandlerThread.start();
        mHandler = new CollectHandler(mApplicationContext, mHandlerThread.getLooper());
        // Posted first, so configuration is loaded and Collector is set up before any task queued
        // after init runs. initConfig must run before setHeaderParams because it fills
        // HEADER_PARAMS.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initConfig();
                Collector.setHeaderParams(CollectorConfig.HEADER_PARAMS);
                Collector.init(mApplicationContext);
                checkConfigUpdate();

            }
        });
        // Starts the periodic save. CollectHandler reposts the message after each run, so the save
        // repeats every 120 s for as long as the thread lives.
        if (CollectorConfig.BACKGROUND_STATIC_ENABLE) {
            Message msg = mHandler.obtainMessage(MSG_PERSIST_TEMP_DATA);
            mHandler.sendMessageDelayed(msg, PERSIST_TEMP_DATA_PERIOD);
        }

    }

    public void logProcess(JSONObject jo, boolean isRealtime) {
        LogTask task = new LogTask(mApplicationContext, jo, isRealtime);
        mHandler.post(task);
    }

    /**
     * Records both the wall-clock startTs and the elapsedRealtime localStartTs. pageEnd computes
     * the duration from localStartTs only, so changing the device clock does not skew it.
     */
    public void pageBegin(final String page) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    EventEntity pageEvent = new EventEntity(page);
                    pageEvent.type = "page";
                    pageEvent.startTs = System.currentTimeMillis();
                    pageEvent.localStartTs = SystemClock.elapsedRealtime();
                    mPageStack.push(pageEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mHandler.post(run);
    }

    /**
     * Pages must end in the reverse order they began. Only a name that matches the top of
     * mPageStack is popped; a mismatch is logged and the stack is left as it is. For example,
     * begin A, begin B, end A logs a message and keeps both pages on the stack.
     */
    public void pageEnd(final String page) {

        Runnable rn = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPageStack.isEmpty() || !mPageStack.peek().idString.equals(page)) {
                        Logger.d(TAG, "onPageEnd called without 'PageName' from corresponding onPageStart");
                    } else {
                        EventEntity pageEvent = mPageStack.pop();
                        // sid is taken when the page ends, not when it began.
                        pageEvent.sid = CollectorConfig.SID;
                        // For example, a localStartTs of 10000 and a current value of 13500 give a
                        // duration of 3500 ms.
                        long duration = SystemClock.elapsedRealtime() - pageEvent.localStartTs;
                        pageEvent.durationLong = duration;

                        // uid is attached only when binding is on and a current uid is set.
                        if (CollectorConfig.BIND && !TextUtils.isEmpty(CollectorConfig.CurrentUid)) {
                            pageEvent.uid = CollectorConfig.CurrentUid;
                        }
                        // The page event is written straight to storage on this thread rather than
                        // through an EventTask.
                        DataStorage.addEvent(mApplicationContext, pageEvent);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        mHandler.post(rn);
    }

    /**
     * Does nothing unless the class name matches the PAGE_NAME saved by the last resumeProcess;
     * for example, resume on A followed by pause on B posts nothing.
     */
    public void pauseProcess(Context context) {

        if (!context.getClass().getName().equals(CollectorConfig.PAGE_NAME)) {
            Logger.d(TAG, "onPause called without context from corresponding onResume");
            return;
        }
        PauseTask task = new PauseTask(context);
        mHandler.post(task);
    }

    public void resumeProcess(Context context) {
        // Set at once on the caller's thread, before ResumeTask runs, so a following pauseProcess
        // can compare against it.
        CollectorConfig.PAGE_NAME = context.getClass().getName();
        ResumeTask task = new ResumeTask(context.getApplicationContext());
        mHandler.post(task);

    }

    public void send() {
        SendTask task = new SendTask(mApplicationContext);
        mHandler.post(task);
    }

    /**
     * Works like send, except that the SendTask gets the caller's context instead of the
     * application context.
     */
    public void stopProcess(Context context) {
        SendTask task = new SendTask(context);
        mHandler.post(task);
    }

    public void updateProcess(OnlineConfigListener listener) {
        UpdateConfigTask task = new UpdateConfigTask(mApplicationContext, listener, "custom");
        mHandler.post(task);
    }

    public static class CollectHandler extends Handler {
        private Context mContext;

        public CollectHandler(Context context, Looper looper) {
            super(looper);
            this.mContext = context;

        }

        /**
         * Runnables posted with post() run directly and never reach handleMessage; only the
         * MSG_PERSIST_TEMP_DATA message is handled here.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == MSG_PERSIST_TEMP_DATA) {
                persistTempData();
            }
        }

        /**
         * When no START_MILLIS is stored, it reads as -1. In that case the method saves the time
         * since APP_START_TIME as DURATION and the current time as END_MILLIS; for example, an
         * APP_START_TIME of 1000 and a current time of 61000 store a DURATION of 60000. It then
         * persists temporary events and schedules the next run.
         */
        private void persistTempData() {
            long curTime = System.currentTimeMillis();
            SharedPreferences sp = DataStorage.getStateSp(mContext);
            if (null != sp) {
                long startTime = sp.getLong(DataKeys.START_MILLIS, -1L);
                if (startTime < 0) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putLong(DataKeys.DURATION, curTime - CollectorConfig.APP_START_TIME);
                    editor.putLong(DataKeys.END_MILLIS, curTime);
                    // apply() writes to disk asynchronously, so this call does not block the
                    // handler thread.
                    editor.apply();
                }

            }
            MessageTemp.persistTempEvent(mContext);
            sendMessageDelayed(obtainMessage(MSG_PERSIST_TEMP_DATA), PERSIST_TEMP_DATA_PERIOD);
        }
    }
}
