/*
 * Finds the cover view that disables a style cell. StyleViewHolder reads it lazily, so the lookup
 * runs once per cell and may yield null.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.res.ViewIds;

public final class StyleCoverViewLookup extends Lambda<View> implements Function0<View> {
    public final View cellView;

    public StyleCoverViewLookup(View cellView) {
        super(0);
        this.cellView = cellView;
    }

    @Override
    public final View invoke() {
        return cellView.findViewById(ViewIds.v_cover_disable);
    }
}
