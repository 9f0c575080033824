/*
 * Holder for the split marker row: the layout alone is shown, so bind only checks that the item is
 * non-null and sets nothing.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.jvm.internal.Intrinsics;

public final class AiPersonNewYearEditor2Fragment$SplitItemHolder extends BaseViewHolder<ImageDataItem> {
    public AiPersonNewYearEditor2Fragment$SplitItemHolder(View view) {
        super(view);
    }

    @Override
    public void bind(ImageDataItem item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

}
