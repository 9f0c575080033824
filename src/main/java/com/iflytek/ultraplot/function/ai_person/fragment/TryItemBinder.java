/*
 * Creates the grid's view holders: it is registered as the default creator, and for each inflated
 * item view it builds a TryItemViewHolder. It only carries values captured in initContent, namely
 * the usable width, the shared item width holder, the fragment and the activity, so every holder
 * sees the same itemWidth object.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class TryItemBinder
        extends Lambda<BaseViewHolder<ImageDataItem>>
        implements Function1<View, BaseViewHolder<ImageDataItem>> {
    private final int screenWidth;
    private final Ref.IntRef itemWidth;
    private final AiPersonFaceFragment fragment;
    private final FragmentActivity activity;

    public TryItemBinder(final int screenWidth, final Ref.IntRef itemWidth,
                  final AiPersonFaceFragment fragment, final FragmentActivity activity) {
        // An arity of 1 matches the single item-view argument of invoke.
        super(1);
        this.screenWidth = screenWidth;
        this.itemWidth = itemWidth;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final BaseViewHolder<ImageDataItem> invoke(View itemView) {
        BaseViewHolder<ImageDataItem> holder = new TryItemViewHolder(itemView, screenWidth, itemWidth, fragment, activity);
        return holder;
    }

}
