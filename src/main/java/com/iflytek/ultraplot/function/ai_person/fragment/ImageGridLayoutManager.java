/*
 * Grid layout manager that sets every item's height from the column width, so tiles keep a fixed
 * portrait shape whatever the screen width.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.UiUtils;

public final class ImageGridLayoutManager extends GridLayoutManager {
    public final int spanCount;

    public ImageGridLayoutManager(FragmentActivity activity, int spanCount) {
        super(activity, spanCount);
        this.spanCount = spanCount;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Usable width is the width minus padding minus the grid spacing, split over spanCount;
        // for example 900 pixels over 3 columns gives 300, and 300 / 0.5625 gives a height of 533.
        // Returning true accepts every set of params after its height has been rewritten.
        int width = ((getWidth() - getPaddingStart()) - getPaddingEnd()) - UiUtils.INSTANCE.getGridSpacing();
        int size = width / this.spanCount;
        // item height follows a 9:16 aspect ratio of the cell width
        if (lp != null) {
            lp.height = (int) (size / 0.5625f);
        }
        return true;
    }
}
