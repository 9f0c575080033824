package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

/**
 * Horizontal (orientation 0), non-reversed layout manager for the second tool header.
 */
public final class EditorFabricFragment$initSecondToolHead$layoutManager$1 extends WrapContentLinearLayoutManager {
    public EditorFabricFragment$initSecondToolHead$layoutManager$1(FragmentActivity activity) {
        super(activity, 0, false);
    }
}
