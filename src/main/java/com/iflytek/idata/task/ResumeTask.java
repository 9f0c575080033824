/*
 * Both the constructor and run go through startSession. It reads the stored session id and the
 * last span times from the state preferences, decides whether to continue the session or start a
 * new one, and writes the new span start. run then calls appResume for the send check. Session
 * state lives in those preferences and in CollectorConfig.SID.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.collector.common.util.Logger;
import com.iflytek.idata.DataStorage;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.config.DataKeys;

import java.util.UUID;

/**
 * Handles a resume: continues the session, or starts a new one when the last pause is older than
 * RESTART_INTERVAL (the old session's summary is stored first), marks the start of the foreground
 * span for PauseTask, and, when run, sends the stored data if the last send is older than
 * SEND_INTERVAL.
 */
public class ResumeTask implements Runnable {
    private static final String TAG = "Collector";
    /**
     * Both keys are kept in the same state preferences as the DataKeys values.
     */
    private static final String SESSION_START = "session_start_millis";
    private static final String LAST_SEND_TIME = "last_send_time";
    private Context mContext;

    /**
     * With no session yet in this process (first resume after init), the session is settled when
     * the task is built, as EventTask stamps its event, so events reported right after init carry
     * the session id. Later resumes settle it when run, in order with the queued pause tasks.
     */
    public ResumeTask(Context context) {
        // The application context is kept, so a queued task holds no activity.
        mContext = context.getApplicationContext();
        if (TextUtils.isEmpty(CollectorConfig.SID)) {
            try {
                startSession();
            } catch (Throwable e) {
                Logger.e(TAG, "start session error", e);
            }
        }
    }

    /**
     * Continues the stored session or replaces it, then opens a new foreground span starting now.
     */
    private void startSession() {
        SharedPreferences sp = DataStorage.getStateSp(mContext);
        if (sp == null) {
            Logger.w(TAG, "sharedpreferences is null");
            return;
        }
        long now = System.currentTimeMillis();
        String sid = sp.getString(DataKeys.SESSION_ID, null);
        long start = sp.getLong(DataKeys.START_MILLIS, -1);
        long end = sp.getLong(DataKeys.END_MILLIS, -1);
        // A span still open from an earlier process (it died without a pause) counts as ended.
        boolean running = start >= 0 && start >= CollectorConfig.APP_START_TIME;
        // Takes whichever of span start and last pause is later; it is -1 when neither was ever
        // written.
        long lastActive = Math.max(start, end);

        SharedPreferences.Editor editor = sp.edit();
        // Example: sid "x", paused (start -1), end 100 000, now 140 000. The gap of 40 000 is over
        // 30 000, so "x" is stored as finished and a new id is made. At now 120 000 the gap is 20
        // 000, and "x" continues.
        if (TextUtils.isEmpty(sid) || (!running && now - lastActive > CollectorConfig.RESTART_INTERVAL)) {
            if (!TextUtils.isEmpty(sid)) {
                // The old session is stored with its start (-1 when SESSION_START is missing), its
                // accumulated DURATION, and lastActive as its end.
                DataStorage.addSession(mContext, sid, sp.getLong(SESSION_START, -1),
                        sp.getLong(DataKeys.DURATION, 0), lastActive);
            }
            sid = UUID.randomUUID().toString().replace("-", "");
            editor.putString(DataKeys.SESSION_ID, sid);
            editor.putLong(SESSION_START, now);
            editor.putLong(DataKeys.DURATION, 0);
            Logger.d(TAG, "new session " + sid);
        }
        // A continued id is also written to SID, because the static field starts empty in every
        // new process.
        CollectorConfig.SID = sid;
        editor.putLong(DataKeys.START_MILLIS, now);
        // The span start is stored in two clocks: wall-clock time for the gap check, and
        // elapsedRealtime, which does not jump when the wall clock is changed.
        editor.putLong(DataKeys.LOCAL_START_MILLIS, SystemClock.elapsedRealtime());
        // apply updates the in-memory preferences at once and writes to disk later, so a read that
        // follows in this process sees the new values.
        editor.apply();
    }

    /** Sends the stored data when the last send is older than SEND_INTERVAL. */
    private void appResume() {
        SharedPreferences sp = DataStorage.getStateSp(mContext);
        // With no stored time, the default 0 makes the gap huge, so data is sent on the first
        // resume.
        long lastSend = sp.getLong(LAST_SEND_TIME, 0);
        // Example: last send at 1 000 000 and now 1 200 000 give a gap of 200 000, which is not
        // over 300 000, so nothing is sent.
        if (System.currentTimeMillis() - lastSend > CollectorConfig.SEND_INTERVAL) {
            new SendTask(mContext).send();
        }
    }

    @Override
    public void run() {
        try {
            // When the constructor has already settled the session, this call finds the span it
            // just wrote still open, so it keeps the id and only moves the span start to now.
            startSession();
            appResume();
        } catch (Throwable e) {
            Logger.e(TAG, "call onResume error", e);
        }
    }
}
