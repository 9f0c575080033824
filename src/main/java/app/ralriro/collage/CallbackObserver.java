package app.ralriro.collage;

import androidx.lifecycle.Observer;

import functions.UnaryFunction;

import internal.FunctionHolder;
import internal.RuntimeChecks;

import runtime.BaseFunction;

/**
 * Same forwarding observer: each change calls the function, and equality and hashing follow the
 * wrapped function.
 */
public final class CallbackObserver implements Observer, FunctionHolder {
    public final UnaryFunction function;

    public CallbackObserver(UnaryFunction function) {
        RuntimeChecks.checkNotNullParameter(function, "function");
        this.function = function;
    }

    public final BaseFunction<?> getFunctionDelegate() {
        return this.function;
    }

    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    public boolean equals(Object obj) {
        // Requires both interfaces before comparing the wrapped functions.
        if (!(obj instanceof Observer) || !(obj instanceof FunctionHolder)) {
            return false;
        }
        return RuntimeChecks.areEqual(getFunctionDelegate(), ((FunctionHolder) obj).getFunctionDelegate());
    }

    public int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
