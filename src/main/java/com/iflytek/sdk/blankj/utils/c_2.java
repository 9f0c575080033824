package com.iflytek.sdk.blankj.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Short names of the utils copy, as the callers use them. Each one forwards to BaseAppUtils or
 * UtilsBridge.
 */
public final class c_2 {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private c_2() {
    }

    /** Whether two texts are equal (both null counts as equal). */
    public static boolean c(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /** The Application. */
    public static Application e() {
        return UtilsBridge.getAppContext();
    }

    /** Runs on the main thread: inline when already there, else posted. */
    public static void g(Runnable runnable) {
        BaseAppUtils.runOnMainThread(runnable);
    }

    /** Runs on the main thread after the delay. */
    public static void h(Runnable runnable, long delayMillis) {
        BaseAppUtils.runOnMainThreadDelayed(runnable, delayMillis);
    }

    /**
     * Posts to the main thread's queue, never inline: at the front of the queue when front is
     * true, else after the delay.
     */
    public static void m(Runnable runnable, long delayMillis, boolean front) {
        if (runnable == null) return;
        if (front) {
            MAIN_HANDLER.postAtFrontOfQueue(runnable);
        } else {
            MAIN_HANDLER.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Runs in the background after the delay under the task key; with dispose a newer task of the
     * same key cancels the pending one.
     */
    public static void n(String key, Runnable runnable, long delayMillis, boolean dispose) {
        BaseAppUtils.runOnBackgroundKeyed(key, runnable, delayMillis, dispose);
    }

    /**
     * Observer in the form of BaseAppUtils.SimpleObserver: a() on subscribe, d(value) for each
     * value, c(error) on error, and b() when the stream ends, after success or error.
     */
    public abstract static class e_2<T> implements Observer<T> {

        @Override
        public void onSubscribe(Disposable disposable) {
            a();
        }

        @Override
        public void onNext(T value) {
            d(value);
        }

        @Override
        public void onError(Throwable throwable) {
            c(throwable);
            b();
        }

        @Override
        public void onComplete() {
            b();
        }

        public void a() {
        }

        public void b() {
        }

        public void c(Throwable throwable) {
        }

        public abstract void d(T value);
    }

    /** Receives one result. */
    public interface f_2<T> {
        void accept(T t);
    }
}
