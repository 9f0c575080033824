/*
 * Layout manager for the tab list in SecondSignedFragment; it only fixes the base constructor's
 * arguments to 0 and false.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class TabLinearLayoutManager extends WrapContentLinearLayoutManager {
    public TabLinearLayoutManager(FragmentActivity activity) {
        super(activity, 0, false);
    }
}
