/*
 * Creates an ImageItemHolder for each inflated cell view and passes along the activity and
 * fragment it was built with. initPicRecycler registers it as the default holder factory for the
 * picture grid, so every view type except 1 goes through invoke.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class SecondPicMaterialPicFragment$ImageItemHolderFactory extends Lambda<BaseViewHolder<ImageDataItem>> implements Function1<View, BaseViewHolder<ImageDataItem>> {
    public final FragmentActivity $activity;
    public final SecondPicMaterialPicFragment $fragment;
    @Override
    public final BaseViewHolder<ImageDataItem> invoke(View v) {
        return new SecondPicMaterialPicFragment$ImageItemHolder(v, $activity, $fragment);
    }
    public SecondPicMaterialPicFragment$ImageItemHolderFactory(FragmentActivity $activity, SecondPicMaterialPicFragment $fragment) {
        // Arity 1 matches the single View parameter of invoke.
        super(1);
        this.$activity = $activity;
        this.$fragment = $fragment;
    }
}
