package app.ralriro.collage;

import androidx.lifecycle.Observer;

import functions.UnaryFunction;

import internal.FunctionHolder;
import internal.RuntimeChecks;

import runtime.BaseFunction;

/**
 * Observer that forwards each value to a function; equality follows the wrapped function so the
 * same function counts as the same observer.
 */
public final class FunctionObserver implements Observer, FunctionHolder {
    public final UnaryFunction function;

    public FunctionObserver(UnaryFunction function) {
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
        // Anything that is not both an Observer and a FunctionHolder is never equal.
        if (!(obj instanceof Observer) || !(obj instanceof FunctionHolder)) {
            return false;
        }
        return RuntimeChecks.areEqual(getFunctionDelegate(), ((FunctionHolder) obj).getFunctionDelegate());
    }

    public int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
