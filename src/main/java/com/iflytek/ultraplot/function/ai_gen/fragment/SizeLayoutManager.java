/*
 * A GridLayoutManager with a caller-chosen span count; initSizeRV uses it with four columns for
 * the ratio grid.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

public final class SizeLayoutManager extends GridLayoutManager {
    public SizeLayoutManager(FragmentActivity fragmentActivity, int spanCount) {
        super(fragmentActivity, spanCount);
    }
}
