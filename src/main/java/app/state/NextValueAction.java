/*
 * Binds a value callback to the value it should receive as a no-argument action, which
 * subscribeAndDispatch hands to runMaybeOnMain; a null callback turns it into a no-op.
 */
package app.state;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class NextValueAction extends Lambda implements Function0 {
    public final Function1 callback;
    public final Object value;

    @Override
    public Object invoke() {
        invokeBody();
        return Unit.INSTANCE;
    }

    public final void invokeBody() {
        if (callback != null) {
            callback.invoke(value);
        }
    }

    public NextValueAction(Function1 callback, Object value) {
        super(0);
        this.callback = callback;
        this.value = value;
    }
}
