/*
 * Adapts a Kotlin Function1 into a LiveData Observer, so each value passed to onChanged goes
 * straight to the wrapped function. Equality and hash code follow the wrapped function, so two
 * adapters around the same function count as the same observer.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class AiPersonLogoFragment$LiveDataObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public AiPersonLogoFragment$LiveDataObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object t) {
        function.invoke(t);
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only to an object that is both an Observer and a FunctionAdapter and whose
        // delegate equals ours; Intrinsics.areEqual also accepts null on either side.
        return (obj instanceof Observer) && (obj instanceof FunctionAdapter)
                ? Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate()) : false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
