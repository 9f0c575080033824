/*
 * A plain grid layout manager with the given number of columns, built on the activity; it adds no
 * behaviour of its own.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

public final class StyleGridLayoutManager extends GridLayoutManager {
    public StyleGridLayoutManager(FragmentActivity activity, int spanCount) {
        super(activity, spanCount);
    }
}
