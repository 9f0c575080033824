// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.utils;

import android.util.Log;

/**
 * Logging for the SDK through android.util.Log.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debugIn(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void infoIn(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
