/*
 * Finds the clickable icon container of a style cell. StyleViewHolder reads it lazily, so each
 * cell does the lookup only once.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.res.ViewIds;

public final class StyleIconContainerLookup extends Lambda<View> implements Function0<View> {
    public final View cellView;

    public StyleIconContainerLookup(View cellView) {
        super(0);
        this.cellView = cellView;
    }

    @Override
    public final View invoke() {
        return cellView.findViewById(ViewIds.v_highlight_style_icon);
    }
}
