/*
 * Linear layout manager for the tab strip; it passes orientation 0 (RecyclerView's horizontal
 * value) and no reverse layout.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class TabLayoutManager extends WrapContentLinearLayoutManager {

    public TabLayoutManager(FragmentActivity activity) {
        super(activity, 0, false);
    }
}
