/*
 * Adapts a Kotlin one-argument function into a LiveData Observer, so each onChanged value is
 * passed straight to that function. Equality and hash code come from the wrapped function, so two
 * wrappers around the same function count as the same observer.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Function;

public final class CallbackObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public CallbackObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object o) {
        this.function.invoke(o);
    }

    @Override
    public final boolean equals(Object other) {
        // Only another function-backed observer can be equal; any other object, including null,
        // gives false.
        if (other instanceof Observer && other instanceof FunctionAdapter) {
            return Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }

}
