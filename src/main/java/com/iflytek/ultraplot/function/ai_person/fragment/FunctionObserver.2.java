package com.iflytek.ultraplot.function.ai_person.fragment;

import androidx.lifecycle.Observer;

import app.kotlin.internal.FunctionAdapter;
import app.kotlin.internal.Intrinsics;

import lang.KFunction;

import functions.Function1;

/**
 * Adapts a function callback to a LiveData Observer.
 */
public final class FunctionObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final KFunction<?> getFunctionDelegate() {
        return function;
    }

    @Override
    public final void onChanged(Object obj) {
        function.invoke(obj);
    }

    /**
     * Two adapters are equal when they wrap the same function, so observers created from one
     * callback can be matched, for example when removing an observer.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Observer && obj instanceof FunctionAdapter ? Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate()) : false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
