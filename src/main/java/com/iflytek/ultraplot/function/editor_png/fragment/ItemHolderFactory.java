/*
 * Factory the fragment registers for list rows: each call wraps an inflated item view in a new
 * ImageItemHolder that shares this factory's activity and fragment, so every row loads images with
 * that activity and sends clicks and download requests to that fragment.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

public final class ItemHolderFactory extends Lambda<BaseViewHolder<ImageTabDataItem>> implements Function1<View, BaseViewHolder<ImageTabDataItem>> {
    public final FragmentActivity activity;
    public final SecondIpMergeFragment fragment;

    public ItemHolderFactory(final FragmentActivity activity, final SecondIpMergeFragment fragment) {
        super(1);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * 创建人物形象列表项的 ViewHolder。
     */
    @Override
    public final BaseViewHolder<ImageTabDataItem> invoke(View v) {
        return new ImageItemHolder(v, this.activity, this.fragment);
    }
}
