/*
 * Layout manager for the size list, passing the activity to WrapContentLinearLayoutManager and
 * adding nothing else.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class SizeLayoutManager extends WrapContentLinearLayoutManager {
    public SizeLayoutManager(FragmentActivity activity) {
        super(activity);
    }
}
