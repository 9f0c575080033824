/*
 * Grid layout manager that makes cells square: whenever layout params are checked, it sets the
 * child height from the inner width and span count.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class AiGridLayoutManager extends GridLayoutManager {

    private final int spanCount;

    public AiGridLayoutManager(FragmentActivity fragmentActivity, int i) {
        super(fragmentActivity, i);
        this.spanCount = i;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        int width = (getWidth() - getPaddingStart()) - getPaddingEnd();
        int i = this.spanCount;
        // 正方形格子
        int i2 = width / i;
        if (lp != null) lp.height = i2;
        return true;
    }
}
