/*
 * Adapts a Kotlin Function1 into a LiveData Observer. onChanged passes each value unchanged to the
 * wrapped function, and getFunctionDelegate exposes that function so observers can be compared.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class HotOneObserver implements Observer, FunctionAdapter {

    public final Function1 function;

    public HotOneObserver(Function1 function) {
        this.function = function;
    }

    @NonNull
    @Override
    public final Function<?> getFunctionDelegate() {
        return function;
    }

    @Override
    public final void onChanged(Object t) {
        function.invoke(t);
    }

    /**
     * Equal only to another Observer that is also a FunctionAdapter with an equal delegate, using
     * null-safe comparison. hashCode uses the same delegate.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Observer) || !(other instanceof FunctionAdapter))
            return false;
        return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
