/*
 * Exists only to fix the parent constructor's flags, so every second-tool header list built from
 * an activity gets the same layout.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

/**
 * Horizontal (orientation 0), non-reversed layout manager for the second tool header.
 */
public final class SecondToolLayoutManager extends WrapContentLinearLayoutManager {
    public SecondToolLayoutManager(FragmentActivity activity) {
        super(activity, 0, false);
    }
}
