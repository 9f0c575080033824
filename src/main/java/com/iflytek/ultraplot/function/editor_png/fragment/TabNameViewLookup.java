/*
 * Finds the tab label inside a tab cell. TabViewHolder wraps it in a lazy value, so the lookup
 * runs once per cell and may yield null.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import com.iflytek.sdk.views.CustomWeightTextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.res.ViewIds;

public final class TabNameViewLookup extends Lambda<CustomWeightTextView> implements Function0<CustomWeightTextView> {
    public final View cellView;

    public TabNameViewLookup(View cellView) {
        super(0);
        this.cellView = cellView;
    }

    @Override
    public final CustomWeightTextView invoke() {
        return (CustomWeightTextView) cellView.findViewById(ViewIds.tv_highlight_btn_name);
    }
}
