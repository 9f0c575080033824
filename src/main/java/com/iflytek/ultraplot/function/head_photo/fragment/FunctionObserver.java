/*
 * Adapts a Kotlin one-argument function to a LiveData observer by calling it on every change, and
 * bases equality and hash code on that function.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

/**
 * LiveData 观察者包装，把每次数据变化转发给传入的回调。
 *
 * @param <T> 观察的数据类型
 */
public final class FunctionObserver<T> implements Observer<T>, FunctionAdapter {

    private final Function1 function;

    public FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(T t) {
        this.function.invoke(t);
    }

    /**
     * Two wrappers around the same function compare equal, so removing an observer can match a
     * different wrapper instance; the other object must be both an Observer and a FunctionAdapter.
     */
    public final boolean equals(Object other) {
        if (!(other instanceof Observer) || !(other instanceof FunctionAdapter)) {
            return false;
        }

        return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
