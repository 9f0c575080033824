/*
 * Unpacks the Pair emitted by the LiveData into the two-string callback after detaching from that
 * LiveData.
 */
package com.iflytek.ultraplot.mine.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * 文件功能：绑定 `LiveData<Pair<String, String>>` 的一次性回调观察者。
 */
class PairLiveDataObserver(
    private val data: LiveData<Pair<String, String>>,
    private val callback: (String, String) -> Unit
) : Observer<Pair<String, String>> {

    override fun onChanged(pair: Pair<String, String>) {
        // Detaching comes before the callback, so a value the callback posts to the same LiveData
        // is not delivered to this observer.
        data.removeObserver(this)
        callback(pair.first, pair.second)
    }
}
