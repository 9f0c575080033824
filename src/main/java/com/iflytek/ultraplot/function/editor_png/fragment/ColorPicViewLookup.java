/*
 * Finds the colour swatch image inside a preset cell. ColorViewHolder wraps this in a lazy value,
 * so the lookup runs once, on first bind, and yields null if the cell has no such view.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.res.ViewIds;

public final class ColorPicViewLookup extends Lambda<ImageView> implements Function0<ImageView> {
    public final View cellView;

    public ColorPicViewLookup(View cellView) {
        super(0);
        this.cellView = cellView;
    }

    @Override
    public final ImageView invoke() {
        return (ImageView) cellView.findViewById(ViewIds.iv_color_pic);
    }
}
