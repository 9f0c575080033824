/*
 * Wraps a save's completion callback as a no-argument action for SaveObserver to run inline or on
 * the main thread; with no callback the action does nothing.
 */
package app.state;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class OnCompleteAction extends Lambda implements Function0 {
    public final Function0<Unit> action;

    @Override
    public Object invoke() {
        invokeBody();
        return Unit.INSTANCE;
    }

    public final void invokeBody() {
        if (action != null) {
            action.invoke();
        }
    }

    public OnCompleteAction(Function0<Unit> action) {
        super(0);
        this.action = action;
    }
}
