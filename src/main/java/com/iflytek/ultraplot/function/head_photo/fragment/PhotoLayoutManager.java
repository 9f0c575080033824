/*
 * Adds nothing to WrapContentLinearLayoutManager; it gives the photo list's layout manager its own
 * type, built from an activity.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class PhotoLayoutManager extends WrapContentLinearLayoutManager {
    public PhotoLayoutManager(FragmentActivity context) {
        super(context);
    }

}
