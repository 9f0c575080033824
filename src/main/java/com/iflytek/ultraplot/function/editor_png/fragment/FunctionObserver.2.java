package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.lifecycle.Observer;

import functions.Function1;
import app.kotlin.internal.FunctionAdapter;
import app.kotlin.internal.Intrinsics;
import lang.KFunction;

/**
 * 观察者
 */
public final class FunctionObserver implements Observer, FunctionAdapter {

    /**
     * Adapts a Function1 to a LiveData Observer.
     */
    public final Function1 function;

    public FunctionObserver(final Function1 function) {
        this.function = function;
    }

    @Override
    public final KFunction<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object o) {
        this.function.invoke(o);
    }

    @Override
    public final boolean equals(Object o) {
        // Equality and hash follow the wrapped function, so two wrappers of the same function
        // compare equal.
        return (o instanceof Observer) && (o instanceof FunctionAdapter) ? Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) o).getFunctionDelegate()) : false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
