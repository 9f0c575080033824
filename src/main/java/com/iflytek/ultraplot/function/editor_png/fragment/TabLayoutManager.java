/*
 * Layout manager for the material screen's tab strip. It passes fixed orientation and
 * reverse-layout flags to WrapContentLinearLayoutManager.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class TabLayoutManager extends WrapContentLinearLayoutManager {

    public TabLayoutManager(FragmentActivity activity) {
        // horizontal orientation, not reversed
        super(activity, 0, false);
    }
}
