/*
 * Supplies the app's main-thread RxJava scheduler, a non-async HandlerScheduler on the main
 * Looper, passed through the RxAndroidPlugins hooks.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

/**
 * 主线程调度器
 *
 */
public final class MainThreadScheduler {

    public static final Scheduler MAIN = io.reactivex.android.plugins.RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() throws Exception {
            return MainThreadHolder.instance;
        }
    });

    /**
     * Applies the onMainThreadScheduler hook on every call, so a replacement installed later is
     * picked up.
     */
    public static Scheduler mainThread() {
        return io.reactivex.android.plugins.RxAndroidPlugins.onMainThreadScheduler(MAIN);
    }

    public static final class MainThreadHolder {
        public static final Scheduler instance =
                new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
