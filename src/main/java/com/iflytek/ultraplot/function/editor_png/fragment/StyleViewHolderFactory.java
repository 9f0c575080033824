/*
 * Creates StyleViewHolder instances for the style grid. Every holder receives the same
 * screen-width reference, padding, column count and fragment, so all cells size themselves from
 * shared values.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import app.ui.BaseViewHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class StyleViewHolderFactory extends Lambda<BaseViewHolder<ImageTabDataItem>> implements Function1<View, BaseViewHolder<ImageTabDataItem>> {
    /**
     * One reference shared by every holder created here, so a width change recorded during one
     * bind reaches all of them.
     */
    public final Ref.IntRef screenWidthRef;
    public final int paddingPx;
    public final int spanCount;
    public final SecondTextHighlightFragment fragment;

    public StyleViewHolderFactory(Ref.IntRef screenWidthRef, int paddingPx, int spanCount, SecondTextHighlightFragment fragment) {
        super(1);
        this.screenWidthRef = screenWidthRef;
        this.paddingPx = paddingPx;
        this.spanCount = spanCount;
        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<ImageTabDataItem> invoke(View v) {
        return new StyleViewHolder(v, screenWidthRef, paddingPx, spanCount, fragment);
    }
}
