/*
 * Linear layout manager for the second hot list, built from the activity and adding nothing to its
 * parent.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

/**
 * 最热2 Tab 列表使用的 LayoutManager。
 */
public final class HotTwoLayoutManager extends WrapContentLinearLayoutManager {

    public HotTwoLayoutManager(FragmentActivity activity) {
        super(activity);
    }
}
