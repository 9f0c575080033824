package com.iflytek.ultraplot.mine.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 文件功能：把函数包装成 `Observer` 的观察者。
 */
class FunctionObserver(
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Two observers are equal when they wrap an equal function, so removing a fresh wrapper of the
     * same function finds the registered one.
     */
    override fun equals(other: Any?): Boolean {
        return other != null &&
            other is Observer<*> &&
            other is FunctionAdapter &&
            this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
