/*
 * Holds the process-wide Application and a map of keyed RxJava subscriptions, and schedules
 * Runnables on the main thread or in the background. getApplication falls back to UtilsBridge when
 * nothing was set, and setApplication hands init, release and pending-task work to UtilsBridge.
 * Background work started from the main thread with dispose true is tracked in disposables under a
 * key. Any earlier entry for that key is disposed first, the new subscription is stored on
 * subscribe, and it is dropped when the work finishes or fails. SimpleObserver turns the Observer
 * callbacks into onStart, onValue, onFailed and onFinished hooks.
 */
package com.iflytek.sdk.blankj.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import io.reactivex.disposables.Disposable;
import app.scheduler.MainThreadScheduler;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class BaseAppUtils {
    /**
     * Live subscriptions by key; a concurrent map because entries are added by the subscribing
     * thread and removed from the callbacks, which can run on other threads.
     */
    public static final Map<String, Disposable> disposables = new ConcurrentHashMap<>();
    @SuppressLint("StaticFieldLeak")
    public static Application application;

    public static void dropDisposable(String key, boolean dispose) {
        removeDisposable(key, dispose);
    }

    public static void addDisposable(String key, Disposable disposable, boolean dispose) {
        putDisposable(key, disposable, dispose);
    }

    public static void removeDisposable(String key, boolean dispose) {
        // Only forgets the entry and does not dispose it; with dispose false, or a null or empty
        // key, nothing happens.
        if (dispose && !TextUtils.isEmpty(key)) {
            disposables.remove(key);
        }
    }

    /** Same as getApplication() (the short name FileUtils uses). */
    public static Application app() {
        return getApplication();
    }

    public static Application getApplication() {
        // Lazily falls back to the application UtilsBridge reports, and throws
        // NullPointerException if that is still null.
        if (application != null) return application;
        setApplication(UtilsBridge.getAppContext());
        if (application != null) return application;
        throw new NullPointerException("reflect failed.");
    }

    public static void setApplication(Application app) {
        if (app == null) {
            Log.e("BUtils", "app is null.");
            return;
        }

        // The first assignment initialises through UtilsBridge and then runs its pending tasks. A
        // different app later releases the old one and initialises the new one without rerunning
        // pending tasks. An equal app changes nothing.
        if (application == null) {
            application = app;
            UtilsBridge.initApp(app);
            UtilsBridge.runPendingTasks();
        } else if (!application.equals(app)) {
            UtilsBridge.releaseApp(application);
            application = app;
            UtilsBridge.initApp(app);
        }
    }

    public static void runOnMainThread(final Runnable mainRunnable) {
        runOnMainThreadDelayed(mainRunnable, 0);
    }

    public static void runOnMainThreadDelayed(final Runnable mainRunnable, long ms) {
        Log.d("sdk BUtils", "mainRunnable thread:" + Thread.currentThread().getName());
        if (mainRunnable == null) return;
        // Runs inline only on the main looper with no delay; for example ms 0 from a worker
        // thread, or ms 50 from the main thread, goes through Rx and is delivered on the main
        // thread after the delay.
        if (Looper.myLooper() == Looper.getMainLooper() && ms <= 0) {
            mainRunnable.run();
        } else {
            Observable.just(true)
                    .delay(ms, TimeUnit.MILLISECONDS)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new SimpleObserver<Boolean>() {
                        @Override
                        public void onValue(Boolean value) {
                            mainRunnable.run();
                        }
                    });
        }
    }

    public static void cancelDisposable(String key, boolean dispose) {
        if (dispose) {
            if (!TextUtils.isEmpty(key)) {
                // Removes the entry first, then disposes it only if it is still live, so a key
                // that already finished or was never stored is a no-op.
                Disposable disposable = BaseAppUtils.disposables.remove(key);
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    public static void putDisposable(String key, Disposable disposable, boolean dispose) {
        if (dispose) {
            if (!TextUtils.isEmpty(key)) {
                BaseAppUtils.disposables.put(key, disposable);
            }
        }
    }

    public static void runOnBackground(final Runnable threadRunnable) {
        runOnBackgroundDelayed(threadRunnable, 0);
    }

    public static void runOnBackgroundDelayed(final Runnable threadRunnable, long ms) {
        runOnBackgroundWithDispose(threadRunnable, ms, false);
    }

    public static void runOnBackgroundWithDispose(final Runnable threadRunnable, long ms, boolean dispose) {
        // With dispose true every call shares this one fixed key, so starting a task cancels a
        // still-pending earlier one; with false the key is null and nothing is tracked.
        final String key = dispose ? "BUtils_default_thread_dispose_key" : null;
        runOnBackgroundKeyed(key, threadRunnable, ms, dispose);
    }

    public static void runOnBackgroundKeyed(final String key, final Runnable threadRunnable, final long ms, final boolean dispose) {
        if (threadRunnable == null)
            return;
        Log.d("sdk BUtils", "threadRunnable thread:" + Thread.currentThread().getName());
        // Off the main thread the caller's own thread blocks for ms, and key and dispose are
        // ignored.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Already off the main thread: wait and run inline
            SystemClock.sleep(ms);
            threadRunnable.run();
        } else {
            // Cancels any earlier subscription under the same key before starting, so at most one
            // tracked task per key is pending.
            cancelDisposable(key, dispose);
            Observable.just(true)
                    .delay(ms, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.single())
                    .subscribe(new SimpleObserver<Boolean>() {
                        @Override
                        public void onFinished() {
                            dropDisposable(key, dispose);
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            // onError calls onFailed and then onFinished, so the key is dropped
                            // twice; the second removal finds nothing.
                            dropDisposable(key, dispose);
                        }

                        @Override
                        public void onValue(Boolean value) {
                            threadRunnable.run();
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            // Registers the subscription so that a later cancelDisposable with the
                            // same key can stop the delayed run before it fires.
                            addDisposable(key, disposable, dispose);
                        }
                    });
        }
    }

    public interface ValueConsumer<T> {
        void accept(T path);
    }

    /**
     * Observer adapter where only onValue must be written; onSubscribe does not keep the
     * Disposable, so a subclass that needs to cancel must store it itself, as runOnBackgroundKeyed
     * does.
     */
    public abstract static class SimpleObserver<T> implements Observer<T> {

        @Override
        public void onSubscribe(Disposable disposable) {
            onStart();
        }

        @Override
        public void onNext(T value) {
            onValue(value);
        }

        @Override
        public void onError(Throwable throwable) {
            // An error also ends the stream, so onFinished follows onFailed and runs once whether
            // the stream completes or fails.
            onFailed(throwable);
            onFinished();
        }

        @Override
        public void onComplete() {
            onFinished();
        }

        public void onStart() {
        }

        public void onFinished() {
        }

        public abstract void onValue(T value);

        public void onFailed(Throwable throwable) {
        }

    }

    /**
     * Every hook is empty, so subclasses override only the lifecycle events they need.
     */
    public static class SimpleActivityLifecycle {
        public void onCreated(Activity activity) {

        }

        public void onStarted(Activity activity) {

        }

        public void onResumed(Activity activity) {

        }

        public void onPaused(Activity activity) {

        }

        public void onStopped(Activity activity) {
        }

        public void onDestroyed(Activity activity) {
        }

        public void onStateChanged(Activity activity, Lifecycle.Event event) {
        }
    }

    public interface ActivityListener {
        void onAppear(Activity activity);

        void onDisappear(Activity activity);
    }
}
