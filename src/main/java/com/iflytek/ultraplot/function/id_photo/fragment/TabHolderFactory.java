package com.iflytek.ultraplot.function.id_photo.fragment;

import app.ui.BaseViewHolder;

import android.view.View;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import p6.m_2;

import app.kotlin.internal.o_2;

/**
 * Builds a TabItemHolder for each inflated tab view, and all holders share the fragment so taps
 * reach selectTab.
 */
public final class TabHolderFactory extends o_2<BaseViewHolder<TabDataItem>> implements m_2<View, BaseViewHolder<TabDataItem>> {

    public final IDPhotoPhotoFragment fragment;

    public TabHolderFactory(IDPhotoPhotoFragment fragment) {

        super(1);

        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<TabDataItem> i(View v) {

        return new TabItemHolder(v, fragment);
    }
}
