/*
 * Registers itself as a lifecycle listener with the Application given to init, and keeps a list of
 * activities ordered by their last creation or resume. moveToTop puts an activity at the tail,
 * onActivityDestroyed removes it, and getTopActivity walks back from the tail. release unregisters
 * the listener and clears the list. All list access holds the instance's lock, so the lifecycle
 * callbacks and callers on other threads see one order.
 */
package com.iflytek.sdk.blankj.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Holds the Application and follows the activities so the top one is known.
 */
final class AppHolder implements Application.ActivityLifecycleCallbacks {

    static final AppHolder INSTANCE = new AppHolder();

    /**
     * The tail is the most recent activity, and each activity appears at most once because
     * moveToTop removes before it adds.
     */
    private final LinkedList<Activity> mActivities = new LinkedList<Activity>();
    private Application mApplication;

    private AppHolder() {
    }

    synchronized void init(Application application) {
        // Passing the same Application again is ignored, so repeated init never registers the
        // listener twice.
        if (application == null || application == mApplication) {
            return;
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    synchronized void release(Application application) {
        if (application == null) {
            return;
        }
        // Unregisters from whatever Application is given, but clears mApplication only when it is
        // the held one.
        application.unregisterActivityLifecycleCallbacks(this);
        mActivities.clear();
        if (application == mApplication) {
            mApplication = null;
        }
    }

    /**
     * The Application given to init, else the one the framework holds for this process
     * (ActivityThread.currentApplication, found by reflection); null when neither is there.
     */
    Application getApplication() {
        if (mApplication != null) {
            return mApplication;
        }
        return currentApplication();
    }

    /** The last resumed or created activity that is still alive, or null. */
    synchronized Activity getTopActivity() {
        // Dead entries are skipped, not removed. Example: for the list [A, B] with B finishing, A
        // is returned.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (ActivityChecker.isAlive(activity)) {
                return activity;
            }
        }
        return null;
    }

    @SuppressLint("PrivateApi")
    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object app = activityThread.getMethod("currentApplication").invoke(null);
            // Null is returned on any reflection failure, or when the result is not an
            // Application.
            return app instanceof Application ? (Application) app : null;
        } catch (Throwable e) {
            return null;
        }
    }

    private synchronized void moveToTop(Activity activity) {
        mActivities.remove(activity);
        mActivities.addLast(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
