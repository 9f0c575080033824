/*
 * LiveData whose setValue can be called from any thread.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import androidx.lifecycle.LiveData;

import app.storage.ThreadUtil;

public class CustomLiveData<T> extends LiveData<T> {

    public CustomLiveData(T data) {
        super(data);
    }

    public CustomLiveData() {
        super();
    }

    /**
     * Off the main thread, the value is posted instead of set, so it is applied later on the main
     * thread, and several quick posts may deliver only the last value.
     */
    @Override
    public void setValue(T value) {
        // 重写 setValue 方法
        if (ThreadUtil.isMainThread()) {
            super.setValue(value);  // 直接调用父类的 setValue()
        } else {
            super.postValue(value); // 如果不在主线程，使用 postValue()
        }
    }
}
