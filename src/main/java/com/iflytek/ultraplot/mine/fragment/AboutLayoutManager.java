/*
 * Vertical linear layout manager for a list inside a FragmentActivity, built on
 * WrapContentLinearLayoutManager with its orientation and order fixed.
 */
package com.iflytek.ultraplot.mine.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class AboutLayoutManager extends WrapContentLinearLayoutManager {
    public AboutLayoutManager(FragmentActivity activity) {
        // Orientation 1 makes this a vertical list; false keeps the normal item order, not
        // reversed.
        super(activity, 1, false);
    }
}
