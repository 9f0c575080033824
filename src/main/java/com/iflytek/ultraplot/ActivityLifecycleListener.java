/*
 * Tracks whether the app is in the foreground by counting started activities in App's static
 * state. Each start increments the count and each stop decrements it. The first start while the
 * app is not in the foreground turns the flag on, logs the activity's simple class name and
 * reports the foreground. When the count drops to zero or below, it is clamped to zero and the
 * flag turns off. The other callbacks only check their arguments.
 */
package com.iflytek.ultraplot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

/**
 * Activity lifecycle listener for foreground/background detection
 */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        App.setActivityCount(App.getActivityCount() + 1);
        // Only the background-to-foreground transition logs and reports. A second activity
        // starting while one is already visible (count 1 to 2) does neither.
        if (!App.getForeground()) {
            App.setForeground(true);
            App.Companion appComp = App.Companion;
            App.Companion.logDebugStatic(appComp, "App move to foreground", activity.getClass().getSimpleName());
            App.Companion.reportForegroundStatic(appComp);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        App.setActivityCount(App.getActivityCount() - 1);
        // The clamp handles a count that has gone negative. For example,
        // ComponentCallbacksListener.onTrimMemory may reset the count to 0 while an activity is
        // still started; that activity's later stop gives -1, which is reset here to 0.
        if (App.getActivityCount() <= 0) {
            App.setActivityCount(0);
            App.setForeground(false);
            App.Companion.logDebugStatic(App.Companion, "App move to background", activity.getClass().getSimpleName());
        }
    }
}
