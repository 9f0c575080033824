/*
 * Ends the current foreground stretch of a session. It reads the session id and the start
 * timestamps from the state preferences and measures the time since the resume. It then updates
 * the stored duration and, in auto page mode, stores a page event. Last, it resets both start
 * markers to -1 and saves the end time. It runs on its own thread through run(), or it can be
 * called directly, as the native crash handler does. Because the markers are reset, a second pause
 * without a resume in between only logs a warning.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.idata.DataStorage;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.config.DataKeys;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.collector.common.util.Logger;

/**
 * Function:<p/> 处理 activity 的 pause<br/>
 */
public class PauseTask extends Thread {
    private final static String TAG = "Collector";
    private Context mContext;

 	public PauseTask(Context context) {
        // Keeps the application context rather than the given one, so the task does not hold on to
        // an activity.
        mContext = context.getApplicationContext();
    }

    private void addActivityPage(long startTs, long durationLong) {
        EventEntity entity = new EventEntity(CollectorConfig.PAGE_NAME);
        entity.sid = CollectorConfig.SID;
        entity.durationLong = durationLong;
        entity.type = "page";
        entity.startTs = startTs;
        if (CollectorConfig.BIND) {
    		if (!TextUtils.isEmpty(CollectorConfig.CurrentUid)) {
    			entity.uid = CollectorConfig.CurrentUid;
        	}
    	}
        DataStorage.addEvent(mContext, entity);
    }

    public void appPause() {
        SharedPreferences sharedPreferenceState = DataStorage.getStateSp(mContext);
        if (sharedPreferenceState == null){
            Logger.w(TAG, "sharedpreferences is null");
            return;
        }
        // The global SID is overwritten from the preferences even when the checks below fail, so
        // it can become null here.
        CollectorConfig.SID = sharedPreferenceState.getString(DataKeys.SESSION_ID, null);
        long startMillis = sharedPreferenceState.getLong(DataKeys.START_MILLIS, -1);
        long localStartMillis = sharedPreferenceState.getLong(DataKeys.LOCAL_START_MILLIS, -1);
        // The -1 markers are written by the reset at the end of appPause, so this also detects a
        // repeated pause.
        boolean isInvalid = (localStartMillis == -1 || startMillis == -1 || TextUtils.isEmpty(CollectorConfig.SID));
        if (isInvalid) {
            Logger.w(TAG, "onPause called before onResume");
            return;
        }
        long localEndMillis = SystemClock.elapsedRealtime();
        // Elapsed realtime is used so clock changes do not distort the figure. For example, a
        // resume at 10000 and a pause at 70000 give 60000.
        long durationLong = localEndMillis - localStartMillis;
        long duration;
        // In background mode the stored duration is replaced by the total wall-clock time since
        // app start. Otherwise it builds up: a stored 120000 plus 60000 gives 180000.
        if (CollectorConfig.BACKGROUND_STATIC_ENABLE) {
            //开关打开时取从应用启动到此次 pause 的总时长
            long endMillis = System.currentTimeMillis();
            duration = endMillis - CollectorConfig.APP_START_TIME;
        } else {
            long currentDuration = sharedPreferenceState.getLong(DataKeys.DURATION, 0);
            duration = currentDuration + durationLong;
        }

        if (CollectorConfig.IS_AUTO_PAGE_MODE) {
            // The page event pairs the wall-clock start with the elapsed-realtime duration, and it
            // takes its name from the global PAGE_NAME.
            addActivityPage(startMillis, durationLong);
        }

        SharedPreferences.Editor editor = sharedPreferenceState.edit();
        editor.putLong(DataKeys.DURATION, duration);
        editor.putLong(DataKeys.START_MILLIS, -1);
        editor.putLong(DataKeys.LOCAL_START_MILLIS, -1);
        editor.putLong(DataKeys.END_MILLIS, System.currentTimeMillis());
        // apply() writes to the preferences asynchronously, so the values are in memory at once
        // but may reach disk later.
        editor.apply();
    }

    @Override
    public void run() {
        try {
            appPause();
        } catch (Exception e) {
            Logger.e(TAG, "call onPause error", e);
        }
    }
}
