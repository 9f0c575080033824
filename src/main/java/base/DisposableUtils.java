/*
 * Collects stateless static Rx helpers, each reachable under several aliases that end in one core
 * method. createApi hands service creation to HttpEngine, schedulerTransformer subscribes on io
 * and observes on main, and callbackObserver wraps a BaseRepoCallback in a new BaseHttpObserver.
 * The emit and dispose methods accept null and already disposed targets. With no state kept, any
 * thread or class may call them.
 */
package base;

import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseHttpObserver;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.Map;

import app.http.HttpEngine;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx helpers shared by the repositories (which extend this class) and the view models: API
 * services, the io-to-main scheduler transformer, the observer that feeds a BaseRepoCallback,
 * emitter shortcuts and disposal. Several names exist for the same helper because callers use them.
 */
public class DisposableUtils {

    public DisposableUtils() {
    }

    // ------------------------------------------------------------ services

    /** The Retrofit implementation of an API interface (token client, UrlBSHost.URL_HOST). */
    public static <T> T createApi(Class<T> service) {
        // BaseRepository.createApi also ends here, so both base classes get their services from
        // HttpEngine.
        return HttpEngine.createService(service);
    }

    public static <T> T createService(Class<T> service) {
        return createApi(service);
    }

    public static <T> T service(Class<T> service) {
        return createApi(service);
    }

    public static <T> T api(Class<T> service) {
        return createApi(service);
    }

    // ------------------------------------------------------------ schedulers

    /** Subscribes upstream on the IO scheduler and delivers on the main thread. */
    public static <T> ObservableTransformer<T, T> schedulerTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return schedulerTransformer();
    }

    public static <T> ObservableTransformer<T, T> scheduler() {
        return schedulerTransformer();
    }

    public static <T> ObservableTransformer<T, T> ioScheduler() {
        return schedulerTransformer();
    }

    /**
     * Returns the same io-subscribe, main-observe transformer as schedulerTransformer.
     */
    public static <T> ObservableTransformer<T, T> io() {
        return schedulerTransformer();
    }

    /**
     * Also the io-subscribe, main-observe transformer of schedulerTransformer.
     */
    public static <T> ObservableTransformer<T, T> mainThread() {
        return schedulerTransformer();
    }

    /** The IO scheduler itself. */
    public static Scheduler ioThread() {
        // Unlike the methods above, this returns a Scheduler, for direct use with subscribeOn or
        // observeOn.
        return Schedulers.io();
    }

    // ------------------------------------------------------------ observers

    /** An observer that hands results and errors of a BaseDto request to the callback. */
    public static <T> BaseHttpObserver<T> callbackObserver(BaseRepoCallback<BaseDto<T>> callback) {
        // A new observer per call, so each subscription gets its own.
        return new BaseHttpObserver<>(callback);
    }

    public static <T> BaseHttpObserver<T> createObserver(BaseRepoCallback<BaseDto<T>> callback) {
        return callbackObserver(callback);
    }

    public static <T> BaseHttpObserver<T> observerOf(BaseRepoCallback<BaseDto<T>> callback) {
        return callbackObserver(callback);
    }

    public static <T> BaseHttpObserver<T> observer(BaseRepoCallback<BaseDto<T>> callback) {
        return callbackObserver(callback);
    }

    // ------------------------------------------------------------ emitters

    /** Emits unless the subscriber is already gone. */
    public static <T> void emitNext(ObservableEmitter<T> emitter, T value) {
        // A null emitter is ignored, and a disposed one is skipped, so nothing is sent to a
        // subscriber that has left.
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(value);
        }
    }

    public static <T> void emitComplete(ObservableEmitter<T> emitter) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /** tryOnError: an error after disposal is dropped instead of going to the global handler. */
    public static <T> void emitError(ObservableEmitter<T> emitter, Throwable error) {
        if (emitter != null) {
            // No isDisposed check is needed here; the boolean tryOnError returns, telling whether
            // the error was delivered, is not used.
            emitter.tryOnError(error);
        }
    }

    public static <T> void onNext(ObservableEmitter<T> emitter, T value) {
        emitNext(emitter, value);
    }

    public static <T> void onComplete(ObservableEmitter<T> emitter) {
        emitComplete(emitter);
    }

    public static <T> void onError(ObservableEmitter<T> emitter, Throwable error) {
        emitError(emitter, error);
    }

    // ------------------------------------------------------------ disposal

    public static void dispose(Disposable disposable) {
        // Null and already disposed handles are skipped, so a second call on the same handle does
        // nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static void dispose(Disposable... disposables) {
        // A null array returns at once; null elements fall through to the single-handle check.
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            dispose(disposable);
        }
    }

    /** Disposes every value of the map; the map itself is left for the caller to clear. */
    public static void disposeAll(Map<?, ? extends Disposable> disposables) {
        if (disposables == null) {
            return;
        }
        // Null map values reach dispose and are skipped there.
        for (Disposable disposable : disposables.values()) {
            dispose(disposable);
        }
    }
}
