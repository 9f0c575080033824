/*
 * Prefixes every tag with TAG before passing it to android.util.Log, so all output can be filtered
 * by one prefix. The debug switch is static process-wide state, set by setDebugLogging and read on
 * every non-error call.
 */
package com.iflytek.idata.icid;

import android.util.Log;

/**
 * Wraps android.util.Log. Verbose, debug, info and warning logs are only
 * written when debug logging is enabled; error logs are always written.
 */
public class Logger {
    private static final String TAG = "iData_";
    /**
     * Defaults to false, so only error logs are written until setDebugLogging(true) is called.
     */
    private static boolean mLoggingEnabled;

	public static void d(String tag, String s) {
        if (mLoggingEnabled) {
            Log.d(TAG+tag, s);
        }
    }

    public static void e(String tag, String message) {
        Log.e(TAG + tag, message);
    }

    public static void i(String tag, String s) {
        if (mLoggingEnabled) {
            Log.i(TAG+tag, s);
        }
    }

    public static void v(String tag, String s) {
        if (mLoggingEnabled) {
            Log.v(TAG + tag, s);
        }
    }

    public static void w(String tag, String s) {
        if (mLoggingEnabled) {
            Log.w(TAG+tag, s);
        }
    }

    public static void e(String tag, String message, Throwable exception) {
        Log.e(TAG+tag, message, exception);
    }

    public static void d(String tag, String message, Throwable exception) {
        if (mLoggingEnabled) {
            Log.d(TAG+tag, message, exception);
        }
    }

    public static void i(String tag, String message, Throwable exception) {
        if (mLoggingEnabled) {
            Log.i(TAG+tag, message, exception);
        }
    }

    public static void v(String tag, String message, Throwable exception) {
        if (mLoggingEnabled) {
            Log.v(TAG+tag, message, exception);
        }
    }

    public static void w(String tag, String message, Throwable exception) {
        if (mLoggingEnabled) {
            Log.w(TAG+tag, message, exception);
        }
    }

    /**
     * Logs only the throwable, with no message text.
     */
    public static void w(String tag, Throwable exception) {
        if (mLoggingEnabled) {
            Log.w(TAG+tag, exception);
        }
    }

    /**
     * Affects every caller at once, since the flag is shared static state; error logs ignore it.
     */
    public static void setDebugLogging(boolean loggingEnabled) {
        mLoggingEnabled = loggingEnabled;
    }
}
