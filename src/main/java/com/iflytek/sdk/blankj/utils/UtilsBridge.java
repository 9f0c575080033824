/*
 * Gives the utilities one entry point to an app-wide holder, thread helpers and screen and
 * keyboard helpers, mostly by passing on single calls. The application and the top activity come
 * from AppHolder.INSTANCE, which initApp and releaseApp also update. BaseAppUtils.setApplication
 * calls these together with runPendingTasks.
 */
package com.iflytek.sdk.blankj.utils;

import android.app.Activity;
import android.app.Application;

import app.storage.KeyboardUtils;
import app.storage.ThreadUtil;
import app.storage.StatusBarUtils;
import app.storage.ThreadUtil;

public class UtilsBridge {
    public static Application getAppContext() {
        return AppHolder.INSTANCE
                        .getApplication();
    }

    /** Same as getAppContext(). */
    public static Application getApp() {
        return getAppContext();
    }

    /** Same as isActivityAlive(activity). */
    public static boolean isAlive(Activity activity) {
        return isActivityAlive(activity);
    }

    /** Cache mode for the web views: the normal HTTP cache rules. */
    public static int getCacheMode() {
        return android.webkit.WebSettings.LOAD_DEFAULT;
    }

    public static int getScreenWidth() {
        return StatusBarUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return StatusBarUtils.getScreenHeight();
    }

    public static Activity getTopActivity() {
        return AppHolder.INSTANCE
                        .getTopActivity();
    }

    /** The Activity a context belongs to (unwrapping ContextWrappers), or null when there is none. */
    public static Activity getActivityByContext(android.content.Context context) {
        // Activity is itself a ContextWrapper, so it is tested inside the loop. Each pass unwraps
        // one layer, and a base that is not a wrapper, or a null context, ends the walk with null.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Whether the Activity behind a context is still alive (false when there is none). */
    public static boolean isAlive(android.content.Context context) {
        Activity activity = getActivityByContext(context);
        // A context with no Activity behind it counts as not alive and never reaches
        // ActivityChecker.
        return activity != null && isActivityAlive(activity);
    }

    public static boolean isActivityAlive(Activity activity) {
        return ActivityChecker.isAlive(activity);
    }

    public static void dismissPopups(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    public static void initApp(Application application) {
        AppHolder.INSTANCE
                 .init(application);
    }

    public static void runPendingTasks() {
        // Passes the Runnables that ThreadUtil holds to executeAll, which submits each to
        // ThreadUtil's executor.
        executeAll(ThreadUtil.getRunnables());
    }

    public static void executeAll(final Runnable... runnables) {
        // Only submits, in array order, and does not wait for any runnable to finish.
        for (Runnable runnable : runnables) {
            ThreadUtil.getExecutor()
                      .execute(runnable);
        }
    }

    public static void executeDelayed(final Runnable task, final long delay) {
        ThreadUtil.postDelayed(task, delay);
    }

    public static void releaseApp(Application application) {
        AppHolder.INSTANCE
                 .release(application);
    }
}
