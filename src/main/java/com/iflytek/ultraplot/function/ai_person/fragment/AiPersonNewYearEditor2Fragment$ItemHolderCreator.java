/*
 * Factory registered as the list's default holder creator. For each inflated row view it builds an
 * ImageItemHolder and passes along the activity and fragment captured at construction, so the
 * holder can load images and report close taps back to that fragment.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AiPersonNewYearEditor2Fragment$ItemHolderCreator extends Lambda<BaseViewHolder<ImageDataItem>>
        implements Function1<View, BaseViewHolder<ImageDataItem>> {
    public final FragmentActivity activity;
    public final AiPersonNewYearEditor2Fragment fragment;

    public AiPersonNewYearEditor2Fragment$ItemHolderCreator(FragmentActivity activity, AiPersonNewYearEditor2Fragment aiPersonNewYearEditor2Fragment) {
        super(1);
        this.activity = activity;
        this.fragment = aiPersonNewYearEditor2Fragment;
    }

    @Override
    public final BaseViewHolder<ImageDataItem> invoke(View v) {
        // A null view is rejected before any holder is built.
        Intrinsics.checkNotNullParameter(v, "v");
        return new AiPersonNewYearEditor2Fragment$ImageItemHolder(v, this.activity, this.fragment);
    }
}
