/*
 * Horizontal, non-reversed linear layout manager for the font tab strip; orientation 0 means
 * horizontal.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class TextLayoutManager
extends WrapContentLinearLayoutManager {
    public TextLayoutManager(FragmentActivity activity) {
        super(activity, 0, false);
    }
}
