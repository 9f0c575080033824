package app.storage;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread checks and the shared main handler and background executor.
 */
public final class ThreadUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Tasks waiting for the Application to be set; UtilsBridge.runPendingTasks runs them once. */
    private static final List<Runnable> pendingTasks = new ArrayList<>();

    private ThreadUtil() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /** A new handler on the main looper, for callers that remove all of their own callbacks. */
    public static Handler getMainHandlerNew() {
        return new Handler(Looper.getMainLooper());
    }

    /** Runs the task now when called on the main thread, otherwise posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /** Hands out the pending tasks and empties the list, so each task runs once. */
    public static Runnable[] getRunnables() {
        synchronized (pendingTasks) {
            Runnable[] tasks = pendingTasks.toArray(new Runnable[0]);
            pendingTasks.clear();
            return tasks;
        }
    }
}
