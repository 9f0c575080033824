/*
 * Lays out a horizontal RecyclerView in which every child's width is set to an equal share of the
 * inner width.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

/**
 * Horizontal row of buttons that share the width evenly: each child gets 1/count of it.
 */
public final class ButtonLayoutManager extends WrapContentLinearLayoutManager {
    public final int count;

    public ButtonLayoutManager(FragmentActivity activity, int count) {
        // Orientation 0 is horizontal, and the layout is not reversed.
        super(activity, 0, false);
        this.count = count;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
        int n = Math.max(1, this.count);
        // For example, a width of 1000 with padding of 20 on each side and a count of 3 gives 960
        // / 3 = 320. A count of 0 or less is treated as 1. The params are always accepted after
        // their width is overwritten.
        int itemWidth = (getWidth() - getPaddingStart() - getPaddingEnd()) / n;
        if (layoutParams != null) {
            layoutParams.width = itemWidth;
        }
        return true;
    }
}
