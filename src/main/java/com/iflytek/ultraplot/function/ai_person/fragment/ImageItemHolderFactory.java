/*
 * Builds the view holder for each item in the AI person grid. initContent registers it for
 * layout_person_my_item, and every inflated view becomes a PersonItemHolder that receives the same
 * activity and fragment.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import app.holder.ItemHolder;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Arity 1 matches invoke, which takes the inflated item view.
 */
public final class ImageItemHolderFactory extends Lambda<ItemHolder<ImageTabDataItem>> implements Function1<View, ItemHolder<ImageTabDataItem>> {
    public final FragmentActivity activity;
    public final AiPersonListFragment fragment;

    public ImageItemHolderFactory(FragmentActivity activity, AiPersonListFragment fragment) {
        super(1);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Each call returns a new holder; nothing is cached between views.
     */
    @Override
    public final ItemHolder<ImageTabDataItem> invoke(View it) {
        Intrinsics.checkNotNullParameter(it, "v");
        return new PersonItemHolder(it, this.activity, this.fragment);
    }
}
