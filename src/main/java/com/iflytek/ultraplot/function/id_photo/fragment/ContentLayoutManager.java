/*
 * Grid layout manager for the ID photo content list; the span count passed in sets the column
 * count, which the photo fragment sets to two.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

public final class ContentLayoutManager extends GridLayoutManager {
    public ContentLayoutManager(FragmentActivity activity, int spanCount) {
        super(activity, spanCount);
    }
}
