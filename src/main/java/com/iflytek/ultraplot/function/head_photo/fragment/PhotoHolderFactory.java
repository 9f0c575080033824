/*
 * Builds a PhotoItemHolder for each inflated row view; initContent registers it as the default
 * holder factory of the photo recycler.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.jvm.functions.Function1;

import app.ui.BaseViewHolder;

public final class PhotoHolderFactory extends Lambda<BaseViewHolder<ImageDataItem>> implements Function1<View, BaseViewHolder<ImageDataItem>> {
    public final CustomTypeRecyclerView<ImageDataItem> recyclerView;
    public final FragmentActivity activity;
    /**
     * Gap in pixels from initContent, passed unchanged to every holder, which adds it to each
     * cell's height.
     */
    public final int spacing;
    public final HeadPhotoMine2Fragment fragment;

    public PhotoHolderFactory(CustomTypeRecyclerView<ImageDataItem> recyclerView, FragmentActivity activity, int spacing, HeadPhotoMine2Fragment fragment) {
        super(1);
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.spacing = spacing;
        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<ImageDataItem> invoke(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        return new PhotoItemHolder(recyclerView, v, activity, spacing, fragment);
    }
}
