/*
 * Runs a one-argument callback with a fixed value when invoked; notifyOnMain uses it to deliver
 * the default after an empty read, and a null callback makes it a no-op.
 */
package app.state;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class RunAction extends Lambda implements Function0 {
    public final Function1 action;
    public final Object value;

    @Override
    public Object invoke() {
        invokeBody();
        return Unit.INSTANCE;
    }

    public final void invokeBody() {
        if (action != null) {
            action.invoke(value);
        }
    }

    public RunAction(Function1 action, Object value) {
        super(0);
        this.action = action;
        this.value = value;
    }
}
