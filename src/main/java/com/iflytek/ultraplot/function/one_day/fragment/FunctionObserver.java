/*
 * Wraps a Kotlin one-argument function as a LiveData Observer and forwards each changed value to
 * it unchanged.
 */
package com.iflytek.ultraplot.function.one_day.fragment;

import androidx.lifecycle.Observer;

import kotlin.Function;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

// 把 Function1 适配为 LiveData 的 Observer
public final class FunctionObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    /**
     * The function must be non-null; the check throws otherwise.
     */
    public FunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object obj) {
        function.invoke(obj);
    }

    /**
     * Two adapters are equal when they wrap equal functions, so LiveData treats them as the same
     * observer. hashCode uses the same delegate to stay consistent with equals.
     */
    @Override
    public final boolean equals(Object other) {
        if ((other instanceof Observer) && (other instanceof FunctionAdapter)) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
