package com.iflytek.ultraplot.function.head_photo.fragment;

import androidx.lifecycle.Observer;

import app.kotlin.internal.FunctionAdapter;
import app.kotlin.internal.Intrinsics;

import ktbase.KFunction;

import ktfunctions.Function1;

/**
 * Wraps a function as a LiveData observer; equality depends on the wrapped function, so two
 * wrappers of the same function count as the same observer.
 */
public final class FunctionObserver implements Observer, FunctionAdapter {
    public final  Function1 function;

    public FunctionObserver( Function1 function){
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
        boolean result;
        // Only another Observer that is also a FunctionAdapter can match, and only when its
        // delegate is equal.
        if (other instanceof Observer && other instanceof FunctionAdapter) {
            result = Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate());
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // Kept consistent with equals by hashing the same delegate.
        return this.getFunctionDelegate().hashCode();
    }
}
