/*
 * Observes one preference write. On success it runs preAction on the thread that completed the
 * write, then delivers the completion callback. On failure it delivers the error callback. Both
 * callbacks go through runMaybeOnMain.
 */
package app.state;

import kotlin.Unit;

import io.reactivex.CompletableObserver;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class SaveObserver implements CompletableObserver {
    public final Function0<Unit> preAction;
    public final SharedPrefsHelper helper;
    /**
     * True when the save was started on the main thread, so callbacks are posted back there;
     * otherwise they run on the completing thread.
     */
    public final boolean mainThread;
    public final Function0<Unit> completeAction;
    public final Function1<Throwable, Unit> errorCallback;

    public SaveObserver(Function0<Unit> preAction, SharedPrefsHelper helper, boolean mainThread, Function0<Unit> completeAction, Function1<? super Throwable, Unit> errorCallback) {
        this.preAction = preAction;
        this.helper = helper;
        this.mainThread = mainThread;
        this.completeAction = completeAction;
        this.errorCallback = (Function1<Throwable, Unit>) errorCallback;
    }

    @Override
    public void onComplete() {

        if (preAction != null) {
            // Runs before the completion callback is scheduled, so the helper's cache is already
            // updated when the caller hears of success.
            preAction.invoke();
        }
        helper.runMaybeOnMain(mainThread, new OnCompleteAction(completeAction));
    }

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // preAction is skipped on failure, so a failed write leaves the helper's cache and
        // pendingKeys as they were.
        helper.runMaybeOnMain(mainThread, new OnErrorAction(errorCallback, e));
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        Intrinsics.checkNotNullParameter(disposable, "d");
    }
}
