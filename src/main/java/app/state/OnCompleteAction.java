package app.state;

import b6.Unit;

import p6.Function0;

import app.kotlin.internal.Lambda;

/**
 * Wraps a nullable completion callback. A null action is a no-op, so saves without a callback
 * still complete quietly.
 */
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
