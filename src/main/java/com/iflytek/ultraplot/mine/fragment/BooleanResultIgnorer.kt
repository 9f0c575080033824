/*
 * Serves as a singleton (Boolean?) -> Unit callback whose invoke only hands the value to accept.
 */
package com.iflytek.ultraplot.mine.fragment

/**
 * 文件功能：接收 Boolean 结果但不做处理的回调实现。
 */
object BooleanResultIgnorer : (Boolean?) -> Unit {

    fun accept(next: Boolean?) {
        // 只比较结果是否为 true，比较结果不使用。
        next == true
    }

    override fun invoke(next: Boolean?) {
        accept(next)
    }
}
