/*
 * Builds one ImageItemHolder per inflated grid cell view. It passes along the grid, column count,
 * activity, spacing, aspect ratio and fragment that it captured when the fragment configured the
 * grid.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import app.ui.BaseViewHolder;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class ImageHolderFactory extends Lambda<BaseViewHolder<ImageDataItem>> implements Function1<View, BaseViewHolder<ImageDataItem>> {

    public final CustomTypeRecyclerView<ImageDataItem> recyclerView;

    public final int spanCount;

    public final FragmentActivity activity;

    public final int spacing;

    public final IDPhotoPhotoFragment fragment;

    public final float ratio;

    public ImageHolderFactory(
            CustomTypeRecyclerView<ImageDataItem> recyclerView,
            int spanCount,
            FragmentActivity activity,
            int spacing,
            float ratio,
            IDPhotoPhotoFragment fragment) {

        // Arity 1: the function takes the inflated cell view.
        super(1);

        this.recyclerView = recyclerView;

        this.spanCount = spanCount;

        this.activity = activity;

        this.spacing = spacing;

        this.ratio = ratio;

        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<ImageDataItem> invoke(View v) {

        // Each call makes a new holder with the same shared settings, so holders differ only by
        // their view.
        return new ImageItemHolder(recyclerView, spanCount, v, activity, spacing, ratio, fragment);
    }
}
