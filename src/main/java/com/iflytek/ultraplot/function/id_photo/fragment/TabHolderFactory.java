/*
 * Creates a TabItemHolder for each inflated tab view and gives it the fragment, so tab taps reach
 * selectTab.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import app.ui.BaseViewHolder;

import android.view.View;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class TabHolderFactory extends Lambda<BaseViewHolder<TabDataItem>> implements Function1<View, BaseViewHolder<TabDataItem>> {

    public final IDPhotoPhotoFragment fragment;

    public TabHolderFactory(IDPhotoPhotoFragment fragment) {

        // Arity 1: takes the inflated tab view.
        super(1);

        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<TabDataItem> invoke(View v) {

        return new TabItemHolder(v, fragment);
    }
}
