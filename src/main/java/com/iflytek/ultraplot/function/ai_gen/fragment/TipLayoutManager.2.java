package com.iflytek.ultraplot.function.ai_gen.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class TipLayoutManager extends WrapContentLinearLayoutManager {
    public TipLayoutManager(FragmentActivity fragmentActivity) {
        // Horizontal, not reversed, so tips scroll in a single row.
        super(fragmentActivity, 0, false);
    }
}
