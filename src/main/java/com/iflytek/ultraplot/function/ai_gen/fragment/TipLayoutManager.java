/*
 * A WrapContentLinearLayoutManager with orientation 0 and no reversed layout; initTipRV uses it
 * for the inspiration tip row.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class TipLayoutManager extends WrapContentLinearLayoutManager {
    public TipLayoutManager(FragmentActivity fragmentActivity) {
        super(fragmentActivity, 0, false);
    }
}
