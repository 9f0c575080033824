package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.lifecycle.Observer;

import kt.Function;

import ktfunctions.Function1;

import app.kotlin.internal.FunctionAdapter;
import app.kotlin.internal.Intrinsics;

/**
 * Adapts a Function1 to a LiveData Observer. Equality and hash come from the wrapped function, so
 * two wrappers of one function compare equal.
 */
public final class ObserverWrapper implements Observer, FunctionAdapter {
    public final Function1 function;

    public ObserverWrapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Function<?> getFunction() {
        return this.function;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
            return Intrinsics.areEqual(getFunction(), ((FunctionAdapter) obj).getFunction());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunction().hashCode();
    }
}
