/*
 * Builds the layout manager for the background swatch list from an activity, fixing the parent's
 * other two arguments to 0 and false.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class BgColorLayoutManager extends WrapContentLinearLayoutManager {
    public BgColorLayoutManager(FragmentActivity activity) {
        super(activity, 0, false);
    }
}
