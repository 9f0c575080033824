/*
 * Used by AppHolder.getTopActivity to skip activities that are null, finishing or already
 * destroyed.
 */
package com.iflytek.sdk.blankj.utils;

import android.app.Activity;

/**
 * Whether an activity can still be used.
 */
final class ActivityChecker {

    private ActivityChecker() {
    }

    /** Alive: not null, not finishing, not destroyed. */
    static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
