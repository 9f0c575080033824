/*
 * Layout manager for the album list. It adds nothing of its own and only passes the activity to
 * WrapContentLinearLayoutManager's one-argument constructor.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class AlbumLayoutManager extends WrapContentLinearLayoutManager {

    public AlbumLayoutManager(FragmentActivity activity) {
        super(activity);
    }
}
