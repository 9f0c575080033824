/*
 * Adapts a one-argument Kotlin function to a LiveData Observer: each value given to onChanged is
 * passed straight to the wrapped function, and its result is ignored. equals and hashCode follow
 * the wrapped function, so two wrappers around the same function compare equal and hash alike.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class AiPersonNewYearEditor2Fragment$LiveDataObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public AiPersonNewYearEditor2Fragment$LiveDataObserver(Function1 function1) {
        Intrinsics.checkNotNullParameter(function1, "function");
        this.function = function1;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object t) {
        this.function.invoke(t);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Observer)) {
            return false;
        }
        // Only an Observer that is also a FunctionAdapter can match, and the two delegates are
        // then compared with equals.
        return (other instanceof FunctionAdapter) ? Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate()) : false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
