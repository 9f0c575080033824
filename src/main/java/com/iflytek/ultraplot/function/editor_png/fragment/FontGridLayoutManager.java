/*
 * Grid layout manager for the font list that sets every cell's height from the current width
 * whenever RecyclerView checks a child's layout params.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class FontGridLayoutManager extends GridLayoutManager {
    public final int spanCount;
    public final int heightOffset;

    public FontGridLayoutManager(FragmentActivity fragmentActivity, int spanCount, int heightOffset) {
        super(fragmentActivity, spanCount);
        this.spanCount = spanCount;
        this.heightOffset = heightOffset;
    }

    // Each cell is as tall as a column is wide, plus a fixed extra height.
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        int availableWidth = (getWidth() - getPaddingStart()) - getPaddingEnd();
        if (lp == null) {
            return true;
        }

        // Integer division truncates: a width of 1080 with 20 padding on each side gives 1040,
        // split over 4 columns is 260, and an offset of 30 gives 290.
        int computedHeight = (availableWidth / this.spanCount) + this.heightOffset;
        lp.height = computedHeight;
        return true;
    }
}
