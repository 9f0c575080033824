/*
 * Creator registered for view type 1, the split marker row. It uses only the view and returns a
 * SplitItemHolder. One shared INSTANCE serves every call because the creator keeps no state.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AiPersonNewYearEditor2Fragment$SplitHolderCreator extends Lambda<BaseViewHolder<ImageDataItem>>
        implements Function1<View, BaseViewHolder<ImageDataItem>> {
    public static final AiPersonNewYearEditor2Fragment$SplitHolderCreator INSTANCE = new AiPersonNewYearEditor2Fragment$SplitHolderCreator();

    public AiPersonNewYearEditor2Fragment$SplitHolderCreator() {
        super(1);
    }

    @Override
    public final BaseViewHolder<ImageDataItem> invoke(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        return new AiPersonNewYearEditor2Fragment$SplitItemHolder(v);
    }
}
