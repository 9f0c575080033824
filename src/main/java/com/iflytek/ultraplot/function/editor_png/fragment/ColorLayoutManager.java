/*
 * Provides the horizontal, non-reversed layout manager that the style fragment's color list uses,
 * built on the wrap-content linear layout manager.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

/**
 * 颜色列表的横向布局管理器
 */
final class ColorLayoutManager extends WrapContentLinearLayoutManager {
    public ColorLayoutManager(FragmentActivity activity) {
        super(activity, RecyclerView.HORIZONTAL, false);
    }
}
