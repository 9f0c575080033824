/*
 * Adapts a Kotlin Function1 to a LiveData Observer: onChanged passes each value to the wrapped
 * function. Equality and hashing both go through that function. As a result, two adapters that
 * wrap the same function compare equal.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Function;

public final class SecondPicMaterialPicFragment$CallbackObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    @Override
    public final Function<?> getFunctionDelegate() {
        return function;
    }

    @Override
    public final void onChanged(Object p0) {
        function.invoke(p0);
    }

    @Override
    public final boolean equals(Object other) {
        // Another object matches only if it is both an Observer and a FunctionAdapter and its
        // delegate equals this one's; any other object never matches.
        if (other instanceof Observer && other instanceof FunctionAdapter) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
    public SecondPicMaterialPicFragment$CallbackObserver(Function1 function11) {
        this.function = function11;
    }
}
