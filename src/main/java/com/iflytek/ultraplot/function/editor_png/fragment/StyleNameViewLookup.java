/*
 * Finds the name label inside a style cell. StyleViewHolder wraps it in a lazy value, so the
 * lookup runs once and may yield null.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.res.ViewIds;

public final class StyleNameViewLookup extends Lambda<TextView> implements Function0<TextView> {
    public final View cellView;

    public StyleNameViewLookup(View cellView) {
        super(0);
        this.cellView = cellView;
    }

    @Override
    public final TextView invoke() {
        return (TextView) cellView.findViewById(ViewIds.tv_highlight_style_name);
    }
}
