/*
 * List layout used for the hot list, laid out horizontally in normal, non-reversed order.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

/**
 * 底部热门列表水平 LinearLayoutManager。
 */
public final class HotLinearLayoutManager extends WrapContentLinearLayoutManager {
    public HotLinearLayoutManager(FragmentActivity fragmentActivity) {
        // 0 selects horizontal orientation, and false keeps items in normal order.
        super(fragmentActivity, 0, false);
    }
}
