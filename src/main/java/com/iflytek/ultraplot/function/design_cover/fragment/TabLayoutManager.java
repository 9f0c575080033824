/*
 * Layout manager for the tab row that passes the activity and sets the parent's two other
 * arguments to 0 and false.
 */
package com.iflytek.ultraplot.function.design_cover.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class TabLayoutManager extends WrapContentLinearLayoutManager {
    public TabLayoutManager(FragmentActivity activity) {
        super(activity, 0, false);
    }
}
