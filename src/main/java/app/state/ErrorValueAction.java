/*
 * Packages an error callback with the throwable it should receive as a no-argument action, so
 * runMaybeOnMain can run the call inline or post it to the main thread.
 */
package app.state;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class ErrorValueAction extends Lambda implements Function0 {
    public final Function1<Throwable, Unit> callback;
    public final Throwable error;

    @Override
    public Object invoke() {
        invokeBody();
        return Unit.INSTANCE;
    }

    public final void invokeBody() {
        // A null callback makes the action do nothing.
        if (callback != null) {
            callback.invoke(error);
        }
    }

    public ErrorValueAction(Function1<? super Throwable, Unit> callback, Throwable error) {
        super(0);
        this.callback = (Function1<Throwable, Unit>) callback;
        this.error = error;
    }
}
