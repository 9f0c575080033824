/*
 * Layout manager that forces every child to an equal share of the inner width, so columnCount
 * items together span it.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class ColumnLayoutManager extends WrapContentLinearLayoutManager {
    public final int columnCount;

    public ColumnLayoutManager(FragmentActivity activity, int columnCount) {
        super(activity, 0, false);
        this.columnCount = columnCount;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
        // split the available width evenly between the columns
        int itemWidth = ((getWidth() - getPaddingStart()) - getPaddingEnd()) / this.columnCount;
        // Example: width 1080, padding 40 at each end and 4 columns give 1000 / 4 = 250. The
        // remainder of an uneven split is dropped, and a columnCount of 0 throws
        // ArithmeticException.
        if (layoutParams != null) {
            layoutParams.width = itemWidth;
        }
        // Every params object is accepted after its width has been rewritten.
        return true;
    }
}
