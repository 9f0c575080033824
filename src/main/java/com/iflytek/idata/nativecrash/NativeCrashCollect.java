/*
 * Offers one call, loadLibrary, that takes a context and a NativeCrashCallback; as shown, it
 * returns without using either.
 */
package com.iflytek.idata.nativecrash;

import android.content.Context;

/**
 * Loader of the native crash capture.
 * <p>
 * No-op stand-in: real native crash capture needs a native (.so) signal-handler library, which the
 * project does not have. loadLibrary therefore installs nothing and the callback is never called;
 * Java crashes are still captured by IFlyCollector's uncaught-exception handler.
 */
public class NativeCrashCollect {

    public static void loadLibrary(Context context, NativeCrashCallback callback) {
        // Nothing to load: see the class comment.
    }
}
