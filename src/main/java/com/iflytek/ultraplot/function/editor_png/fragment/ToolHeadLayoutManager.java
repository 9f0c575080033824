/*
 * Lets the tool header list be built from the host activity alone; orientation and reverse flags
 * come from this constructor, not from the call site.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

/**
 * Pins constructor arguments 0 and false for every instance built from the host activity.
 */
public final class ToolHeadLayoutManager extends WrapContentLinearLayoutManager {
    public ToolHeadLayoutManager(FragmentActivity fragmentActivity) {
        super(fragmentActivity, 0, false);
    }
}
