/*
 * Turns a native crash callback into a text report and stores it as a "crash_native" error when
 * native capture is switched on. The report holds the build fingerprint, the local time, the
 * signal info, the native stack, and the Java stack of a live thread whose name equals the native
 * stack text, if one exists. Whether or not the report is stored, the crash always ends the
 * current session through PauseTask.appPause and then blocks for 500 ms. start() must run first:
 * it loads the collection library with this object as its callback, and it logs any failure
 * instead of throwing it.
 */
package com.iflytek.idata.nativecrash;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.idata.DataProcessor;
import com.iflytek.idata.DataStorage;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.task.PauseTask;
import com.iflytek.collector.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class NativeCrashHandler implements NativeCrashCallback {

    private static final String TAG = "NativeCrashHandler";
    /**
     * 单个线程堆栈输出的最大长度，超出部分截断
     */
    private static final int MAX_STACK_SIZE = 20000;
    private static final String TAG_JAVA_STACK = "java stack:\n";
    private Context context;

    public NativeCrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onNativeCrash(String arch, String sigInfo, String nativeStack) {
        /* build the crash information */
        StringBuilder msg = new StringBuilder();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, so one
        // formatter must not be shared across crash callbacks.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        msg.append("Build fingerprint: ").append(Build.FINGERPRINT).append('\n');
        msg.append("time: ").append(sdf.format(new Date())).append('\n');
        if (!TextUtils.isEmpty(sigInfo)) {
            // The signal info is appended as it is, with no separator added, unlike the native
            // stack below.
            msg.append(sigInfo);
        }
        if (!TextUtils.isEmpty(nativeStack)) {
            msg.append(nativeStack).append('\n');
        }
        // The Java section is added only when a live thread's name equals this text. Otherwise
        // getThreadStack returns null and the section is left out.
        String trace = getThreadStack(nativeStack);
        if (!TextUtils.isEmpty(trace)) {
            msg.append(TAG_JAVA_STACK).append(trace);
        }
        // This switch gates only the storing of the report. The session pause below runs either
        // way.
        if (CollectorConfig.IS_CATCHNATIVE){
            ErrorEntity entity = new ErrorEntity();
            entity.errorType = "crash_native";
            entity.msg = msg.toString();
            DataStorage.addError(context, entity);
        }
        //发生 native 异常后，结束当前会话
        new PauseTask(context).appPause();
        // Holds the crashing thread for half a second, so the asynchronous preference write
        // started by appPause has time to run before the callback returns.
        SystemClock.sleep(500);
    }

    /**
     * 按线程名读取该线程的 java 堆栈，输出长度有上限
     *
     * @param tid 线程名
     * @return 堆栈文本，找不到线程时为 null
     */
    private static String getThreadStack(String tid) {
        if (TextUtils.isEmpty(tid)) {
            return null;
        }
        // Thread.getAllStackTraces returns a snapshot of the live threads, so a thread that has
        // already ended cannot match.
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        Iterator<Map.Entry<Thread, StackTraceElement[]>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Thread, StackTraceElement[]> entry = it.next();
            Thread thread = entry.getKey();
            // The first thread with this name in the map's iteration order wins. If several
            // threads share the name, the others are ignored.
            if (tid.equals(thread.getName())) {
                StackTraceElement[] trace = entry.getValue();
                StringBuilder msg = new StringBuilder();
                if (trace != null) {
                    for (StackTraceElement element : trace) {
                        // The limit is checked before each frame is added, so the text can pass
                        // 20000 by one frame. For example, at 19990 characters an 80-character
                        // frame brings it to 20070, and the next pass adds the cut-off marker and
                        // stops.
                        if (msg.length() >= MAX_STACK_SIZE) {
                            msg.append("\n[Stack over limit size :" + MAX_STACK_SIZE + " , has been cutted !]");
                            break;
                        }
                        msg.append(element.toString()).append('\n');
                    }
                }
                // A matching thread with a null trace returns an empty string, not null.
                // onNativeCrash's isEmpty check then skips the Java section as well.
                return msg.toString();
            }
        }
        return null;
    }

    /**
     * 加载 native crash 采集库
     */
    public void start() {
        try {
            NativeCrashCollect.loadLibrary(context, this);
            Logger.d(TAG, "start | loadLibrary finished");
        } catch (Throwable e){
            // Catching Throwable also catches Errors such as linkage failures during loading.
            // String.valueOf turns a missing cause into the text "null".
            DataProcessor.getDataProcessor().errorProcess("system", e.getMessage(), String.valueOf(e.getCause()));
            Logger.e(TAG, "start | NativeCrashCollect.loadLibrary error" + e);
        }
    }

}
