/*
 * Builds an ImageViewHolder for each inflated template cell, acting as the Kotlin function passed
 * to registerDefaultViewHolder. It captures the template list, the column count and the home
 * activity once, so every holder it creates derives the same column width and sends clicks to the
 * same activity. The activity is passed twice, as context and as click host.
 */
package com.iflytek.ultraplot.home;

import android.view.View;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.ui.BaseViewHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ImageHolderFactory extends Lambda<BaseViewHolder<ImageDataItem>>
        implements Function1<View, BaseViewHolder<ImageDataItem>> {
    public final CustomTypeRecyclerView<ImageDataItem> $recyclerView;
    public final int spanCount;
    public final HomeActivity activity;
    public final HomeActivity host;

    public ImageHolderFactory(CustomTypeRecyclerView<ImageDataItem> recyclerView, int spanCount, HomeActivity activity,
            HomeActivity host) {
        super(1);
        this.$recyclerView = recyclerView;
        this.spanCount = spanCount;
        this.activity = activity;
        this.host = host;
    }

    @Override
    public final BaseViewHolder<ImageDataItem> invoke(View view) {
        return new ImageViewHolder(this.$recyclerView, this.spanCount, view, this.activity, this.host);
    }
}
