/*
 * Adapts a Kotlin one-argument function to a LiveData Observer and forwards each changed value to
 * that function.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import androidx.lifecycle.Observer;

import kotlin.Function;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class LiveDataObserverWrapper implements Observer, FunctionAdapter {

    public final Function1 function;

    public LiveDataObserverWrapper(
            Function1 function) {

        super();
        this.function = function;
    }

    @Override
    public final void onChanged(Object value) {

        this.function.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {

        // Two wrappers are equal when they wrap equal functions, whatever the wrapper instances;
        // hashCode uses the same delegate, so equality and hashing stay consistent in hash-based
        // collections.
        return ((other instanceof Observer) && (other instanceof FunctionAdapter)) ? Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate()) : false;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }
}
