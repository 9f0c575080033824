/*
 * A grid layout manager that sets each child's height to the grid's cell width, keeping cells
 * square.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SecondPicMaterialPicFragment$SquareGridLayoutManager extends GridLayoutManager {
    public final int spanCount;
    public SecondPicMaterialPicFragment$SquareGridLayoutManager(FragmentActivity activity, int spanCount) {
        super(activity, spanCount);
        this.spanCount = spanCount;
    }

    /**
     * Called with a child's layout params, this sets the height to the available width divided by
     * the span count, e.g. width 1080 with 24 padding per side and 4 spans gives (1080 - 48) / 4 =
     * 258. It returns true for every params object, including null.
     */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // 获取去掉内边距后的可用宽度
        int width = getWidth() - getPaddingStart() - getPaddingEnd();

        // 计算每个单元格的大小
        int size = width / spanCount;

        // 子视图高度设为单元格宽度，使其成为正方形
        if (lp != null) {
            lp.height = size;
        }

        return true;
    }
}
