/*
 * Grid layout manager for the photo picker that sets every cell's height to the column width
 * before layout.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class PhotoGridLayoutManager extends GridLayoutManager {
    public final int spanCount;

    public PhotoGridLayoutManager(FragmentActivity activity, int i10) {
        super(activity, i10);
        this.spanCount = i10;
    }

    /**
     * Runs for each child's params. With a width of 1080, no padding and 4 spans, the height
     * becomes 270. Returning true means the params are always accepted as they are.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
        // square cells: item height equals the column width
        int width = ((getWidth() - getPaddingStart()) - getPaddingEnd()) / this.spanCount;
        if (layoutParams != null) {
            layoutParams.height = width;
        }
        return true;
    }
}
