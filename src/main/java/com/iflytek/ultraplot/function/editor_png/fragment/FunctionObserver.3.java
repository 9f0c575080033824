package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.lifecycle.Observer;

import functions.Function1;
import app.kotlin.internal.FunctionAdapter;
import app.kotlin.internal.Intrinsics;
import runtime.KFunction;

/**
 * Wraps a Function1 as a LiveData observer. Equality and hash come from the wrapped function, so
 * two wrappers of the same function count as the same observer.
 */
public final class FunctionObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public FunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final KFunction<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object value) {
        this.function.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {
        boolean z = false;
        if (other instanceof Observer) {
            if ((other instanceof FunctionAdapter) && Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate())) {
                z = true;
            }
            return z;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Kept consistent with equals, which compares only the delegate.
        return getFunctionDelegate().hashCode();
    }
}
