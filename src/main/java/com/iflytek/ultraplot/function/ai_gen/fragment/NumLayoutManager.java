/*
 * A GridLayoutManager with a caller-chosen span count; initNumRV uses it with two columns for the
 * composition grid.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

public final class NumLayoutManager extends GridLayoutManager {
    public NumLayoutManager(FragmentActivity fragmentActivity, int spanCount) {
        super(fragmentActivity, spanCount);
    }
}
