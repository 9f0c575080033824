/*
 * Pairs a save's error callback with its throwable as a no-argument action, built by
 * SaveObserver.onError and run through runMaybeOnMain; a null callback drops the error there.
 */
package app.state;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class OnErrorAction extends Lambda implements Function0 {
    public final Function1<Throwable, Unit> callback;
    public final Throwable error;

    @Override
    public Object invoke() {
        invokeBody();
        return Unit.INSTANCE;
    }

    public final void invokeBody() {
        if (callback != null) {
            callback.invoke(error);
        }
    }

    public OnErrorAction(Function1<? super Throwable, Unit> callback, Throwable error) {
        super(0);
        this.callback = (Function1<Throwable, Unit>) callback;
        this.error = error;
    }
}
