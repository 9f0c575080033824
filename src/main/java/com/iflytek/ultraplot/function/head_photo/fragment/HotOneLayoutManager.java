/*
 * Linear layout manager for the first hot list, built from the activity and adding nothing to its
 * parent.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

/** 最热1 Tab 列表使用的 LayoutManager */
public final class HotOneLayoutManager extends WrapContentLinearLayoutManager {

    public HotOneLayoutManager(FragmentActivity activity) {
        super(activity);
    }
}
