/*
 * Horizontal layout manager used for the category tab row in EChartFragment.
 */
package com.iflytek.ultraplot.function.e_chart.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

/**
 * 分类 Tab RecyclerView 的水平布局管理器。
 */
final class TabLayoutManager extends WrapContentLinearLayoutManager {

    TabLayoutManager(FragmentActivity fragmentActivity) {
        // Passes orientation 0 and reverseLayout false to the base manager.
        super(fragmentActivity, 0, false);
    }
}
