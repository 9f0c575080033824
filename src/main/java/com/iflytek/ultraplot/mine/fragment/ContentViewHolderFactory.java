/*
 * Creates a ContentViewHolder for each inflated content cell view, handing it the activity and
 * fragment captured at construction; the fragment registers it for item type 1002. The 1 passed to
 * Lambda is the function's arity, matching its single View argument.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.ui.BaseViewHolder;
import app.ui.MultiTypeItem;

public final class ContentViewHolderFactory extends Lambda<BaseViewHolder<MultiTypeItem>> implements Function1<View, BaseViewHolder<MultiTypeItem>> {
    public final FragmentActivity activity;
    public final MineStickerListFragment fragment;

    public ContentViewHolderFactory(FragmentActivity fragmentActivity, MineStickerListFragment mineStickerListFragment) {
        super(1);
        this.activity = fragmentActivity;
        this.fragment = mineStickerListFragment;
    }

    @Override // app.kotlin.functions.Function1
    public final BaseViewHolder<MultiTypeItem> invoke(View view) {
        return new ContentViewHolder(view, this.activity, this.fragment);
    }
}
