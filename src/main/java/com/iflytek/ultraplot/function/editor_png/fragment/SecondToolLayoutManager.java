package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

/** Horizontal, non-reversed manager of the secondary tool tabs. */
public final class SecondToolLayoutManager extends WrapContentLinearLayoutManager {
    public SecondToolLayoutManager(FragmentActivity activity) {
        super(activity, 0, false);
    }
}
