/*
 * Wraps a Kotlin one-argument function as a LiveData Observer, forwarding every onChanged value to
 * it and discarding the result. Equality and hash code come from the wrapped function, so two
 * wrappers around the same function count as one observer.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin lambda 到 Java Observer 的回调适配器。
 */
public final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function1;

    public FunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        function1 = function;
    }

    /**
     * 暴露底层回调函数。
     */
    @Override
    public final Function<?> getFunctionDelegate() {
        return function1;
    }

    /**
     * 收到数据变化后转发给 Kotlin lambda。
     */
    @Override
    public final void onChanged(Object obj) {
        function1.invoke(obj);
    }

    /**
     * 根据 Observer 与函数代理判断观察者是否相同。
     */
    @Override
    public final boolean equals(Object obj) {
        // Only another object that is both an Observer and a FunctionAdapter can compare equal.
        if (obj instanceof Observer && obj instanceof FunctionAdapter) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    /**
     * 使用函数代理计算哈希值。
     */
    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
