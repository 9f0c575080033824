package com.iflytek.ultraplot;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import kotlin.jvm.internal.Intrinsics;

/**
 * Component callbacks listener for memory trim events
 *
 * Marks the app as in background when it enters the UI_HIDDEN state
 * (complements Activity lifecycle detection)
 */
public final class ComponentCallbacksListener implements ComponentCallbacks2 {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // UI_HIDDEN means no UI is visible, so the counter is reset in case stop events were
        // missed; the next start then reports foreground again.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            App.setActivityCount(0);
            App.setForeground(false);
        }
    }
}
