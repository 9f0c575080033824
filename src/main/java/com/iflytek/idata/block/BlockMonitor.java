/*
 * Reports an application-not-responding state, together with thread stacks, once frames stop
 * arriving. startMonitor schedules a report task on a separate "log" HandlerThread after the block
 * threshold, and removeMonitor cancels that task while it is still pending. mStatus moves from
 * none to pending to running and back; it is volatile because these calls and the task run on
 * different threads. The task polls the system for this process in the not-responding state,
 * builds a report, passes it to DataProcessor.errorProcess under "block", and then reports no
 * more.
 */
package com.iflytek.idata.block;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.idata.DataProcessor;
import com.iflytek.collector.common.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ANR监控类
 * 
 */

public class BlockMonitor {

    private final static String TAG = "Collector";
    /**
     * Created lazily and kept for the whole process, so the Context passed on the first call is
     * the one every later call uses.
     */
    private static BlockMonitor sInstance;
    private Context mContext;

    final private static int HAS_NO_CALLBACK = 0;
    final private static int HAS_PENDING_CALLBACK = 1;
    final private static int HAS_RUNNING_CALLBACK = 2;
    /**
     * startMonitor posts only from HAS_NO_CALLBACK, and removeMonitor cancels only in
     * HAS_PENDING_CALLBACK. A task that is already running is therefore neither cancelled nor
     * posted twice.
     */
    private volatile int mStatus;
    private Handler mIoHandler;
    private HandlerThread mLogThread = new HandlerThread("log");
    /**
     * Set after the first report. No code in this class sets it back to false, so each later run
     * logs and returns early.
     */
    private boolean mAppNotResponding;
    /**
     * Static, so a value from setBlockTime applies to every later post. The default is 5000 ms.
     */
    private static long TIME_BLOCK = 5000;

    private Runnable mLogRunnable = new Runnable() {
        @Override
        public void run() {
            mStatus = HAS_RUNNING_CALLBACK;
            try {
                if (mAppNotResponding) {
                    Logger.e(TAG, "already in block status");
                    mStatus = HAS_NO_CALLBACK;
                    return;
                }
                // This runs on the log thread, so its wait of up to 20 polls at 500 ms, about 10
                // s, does not hold up the main thread.
                ActivityManager.ProcessErrorStateInfo mErr = getProcessErrorStateInfo();
                if (mErr != null) {

                    StringBuilder mLogInfo = new StringBuilder();

                    // The system's long message is preferred. Otherwise a header is built from the
                    // package name and tag, with cause, pid and uid only when a short message
                    // exists.
                    if (mErr.longMsg != null && mErr.longMsg.trim().length() != 0) {
                        mLogInfo.append(mErr.longMsg + "\n");
                    } else {
                        Context mApp = DataProcessor.getDataProcessor().getContext();
                        if (mApp != null) {
                            mLogInfo.append("ANR in " + mApp.getPackageName() + "("
                                    + (mErr.tag == null ? "unknown" : mErr.tag) + ")\n");
                        }

                        if (!TextUtils.isEmpty(mErr.shortMsg)) {
                            mLogInfo.append("Cause: " + mErr.shortMsg + "\n");
                            mLogInfo.append("pid: " + mErr.pid + "\n");
                            mLogInfo.append("uid:" + mErr.uid + "\n");
                        }
                    }

                    Map<String, String> mTraceInfo = getAllThreadStackTrace(1000);
                    if (mTraceInfo != null && mTraceInfo.size() > 0) {
                        for (String mKey : mTraceInfo.keySet()) {
                            String mVal = mTraceInfo.get(mKey);
                            if (!TextUtils.isEmpty(mVal)) {
                                mLogInfo.append(mKey + "\n" + mVal + "\n");
                            }
                        }
                    }

                    DataProcessor.getDataProcessor().errorProcess("block", null, mLogInfo.toString());

                    mAppNotResponding = true;

                }
            } catch (Throwable throwable) {
                Logger.e(TAG, "check anr error" + throwable);
            }
            // Reached after a report, a null result or an exception, so the monitor can be armed
            // again. The early return above resets the status on its own.
            mStatus = HAS_NO_CALLBACK;
        }
    };

    private BlockMonitor(Context c) {
        mContext = c;
        // The thread must be started before getLooper can give the handler its looper.
        mLogThread.start();
        mIoHandler = new Handler(mLogThread.getLooper());
    }

    public static BlockMonitor getInstance(Context c) {
        if (sInstance == null) {
            sInstance = new BlockMonitor(c);
        }
        return sInstance;
    }

    /**
     * Returns null when no threads are reported, and leaves out threads with a null or empty
     * stack. Keys take the form "name(id)". Frames are added until the text reaches stackSize
     * characters, and then a cut note is appended. With 1000, the text can therefore pass 1000 by
     * one frame plus the note. A stackSize of zero or less means no limit.
     */
    private static Map<String, String> getAllThreadStackTrace(int stackSize) {

        Map<String, String> threadStackTraceMap = new HashMap<String, String>(12);
        // map of the stack trace
        Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
        if (threadMap.size() == 0) {
            return null;
        }
        Long currentId = Thread.currentThread().getId();
        StringBuilder stackTraceBuilder = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : threadMap.entrySet()) {
            stackTraceBuilder.setLength(0);
            // in case thread doesn't have a stack trace for safe
            if (null != entry.getValue() && entry.getValue().length != 0) {
                // combine stack trace
                for (StackTraceElement stackTraceElement : entry.getValue()) {
                    if (stackSize > 0 && stackTraceBuilder.length() >= stackSize) {
                        stackTraceBuilder.append("\n[Stack over limit size :" + stackSize + " , has been cutted !]");
                        break;
                    }
                    stackTraceBuilder.append(stackTraceElement.toString()).append("\n");
                }
                // add stack trace
                threadStackTraceMap.put(entry.getKey().getName() + "(" + entry.getKey().getId() + ")",
                        stackTraceBuilder.toString());
            }
        }
        return threadStackTraceMap;

    }

    /**
     * Only an entry with this process's pid and the NOT_RESPONDING condition counts. If all 20
     * polls fail, null is returned.
     */
    private ActivityManager.ProcessErrorStateInfo getProcessErrorStateInfo() {

        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        final int counts = 20;
        final int intervals = 500;

        int mLoop = 0;
        int mPID = android.os.Process.myPid();
        for (; mLoop < counts; mLoop++) {
            List<ActivityManager.ProcessErrorStateInfo> mList = mActivityManager.getProcessesInErrorState();
            if (mList != null && mList.size() > 0) {
                for (ActivityManager.ProcessErrorStateInfo err : mList) {
                    if (mPID == err.pid) {
                        if (err.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                            return err;
                        }
                    }
                }
            }
            SystemClock.sleep(intervals);
        }
        return null;
    }

    public void removeMonitor() {

        try {
            if (mStatus == HAS_PENDING_CALLBACK) {
                mIoHandler.removeCallbacks(mLogRunnable);
                mStatus = HAS_NO_CALLBACK;
            }
        } catch (Throwable throwable) {
            Logger.w(TAG, "remove monitor error " + throwable);
        }
    }

    /**
     * 设置卡顿检测的阈值
     * @param duration 时长为5000-20000ms
     */
    public void setBlockTime(long duration) {
        // Both bounds are inclusive: 5000 and 20000 are accepted, while 4999 is rejected and the
        // old value kept.
        if (duration >= 5000 && duration <= 20000) {
            TIME_BLOCK = duration;
        } else {
            Logger.e(TAG, "block time is invalid");
        }
    }

    public void startMonitor() {

        try {
            if (mStatus == HAS_NO_CALLBACK) {
                mIoHandler.postDelayed(mLogRunnable, TIME_BLOCK);
                mStatus = HAS_PENDING_CALLBACK;
            }
        } catch (Throwable throwable) {
            Logger.w(TAG, "start monitor error " + throwable);
        }
    }

}
