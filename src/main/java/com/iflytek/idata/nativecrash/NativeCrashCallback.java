/*
 * Receives the architecture, signal details and native stack of one crash.
 */
package com.iflytek.idata.nativecrash;

/**
 * Called by the native crash capture when a native crash happens.
 */
public interface NativeCrashCallback {
    void onNativeCrash(String arch, String sigInfo, String nativeStack);
}
