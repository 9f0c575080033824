/*
 * Small adapters. getContext forwards to UtilsBridge, Callback is a one-method result hook, and
 * three RxJava Observer bases reduce the four Observer callbacks to fewer abstract ones.
 * Subscriber drops errors silently. ResultObserver calls onFinish on either terminal event, so
 * work placed there runs once per stream, whether the stream failed or completed.
 */
package com.iflytek.sdk.blankj.utils;

import android.app.Application;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Callback and observer types of the utils copy, and the app context.
 */
public final class FilePathUtil {

    private FilePathUtil() {
    }

    /** The Application (see UtilsBridge.getAppContext). */
    public static Application getContext() {
        return UtilsBridge.getAppContext();
    }

    /** A result callback. */
    public interface Callback<T> {
        void accept(T t);
    }

    /**
     * Observer that hands each value to onResult; errors and completion are ignored.
     */
    public abstract static class Subscriber<T> implements Observer<T> {
        /**
         * The Disposable is not kept, so these observers cannot cancel their own subscription.
         */
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T t) {
            onResult(t);
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }

        public abstract void onResult(T t);
    }

    /**
     * Observer for one result: each value goes to onSuccess, and onFinish runs once the stream
     * ends, after success or failure.
     */
    public abstract static class ResultObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T t) {
            onSuccess(t);
        }

        @Override
        public void onError(Throwable e) {
            // The error itself is dropped; subclasses learn only that the stream ended.
            onFinish();
        }

        @Override
        public void onComplete() {
            onFinish();
        }

        public abstract void onSuccess(T t);

        /**
         * Empty by default; override it for work that must follow success and failure alike.
         */
        public void onFinish() {
        }
    }

    /** Same as BaseAppUtils.SimpleObserver: values go to onValue. */
    public abstract static class SimpleObserver<T> extends BaseAppUtils.SimpleObserver<T> {
    }
}
