/*
 * Binds one settings row and routes its click back to the fragment. The row's
 * CustomItemTextImageView is found lazily on first bind. The left text comes from nameRes, the
 * right text is set only when name is non-empty, and the right image only when imgRes is nonzero.
 */
package com.iflytek.ultraplot.mine.fragment;

import app.ui.BaseViewHolder;

import android.view.View;

import com.iflytek.sdk.views.CustomItemTextImageView;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SettingViewHolder extends BaseViewHolder<ImageTabDataItem> {
    public final MineSettingFragment fragment;
    public final View rootView;
    public final Lazy textImageLazy;

    public SettingViewHolder(View itemView, MineSettingFragment fragment) {
        super(itemView);
        this.fragment = fragment;
        this.rootView = itemView;
        // The lookup runs once per holder, on first access, and its result is reused on every
        // later bind.
        this.textImageLazy = LazyKt.lazy(new TextImageViewLookup(itemView));
    }

    public static final void onItemViewClick(MineSettingFragment fragment, ImageTabDataItem item, View v) {
        MineSettingFragment.dispatchItemClick(fragment, item);
    }

    private final CustomItemTextImageView getTextImageView() {
        return (CustomItemTextImageView) textImageLazy.getValue();
    }

    @Override
    public void bind(ImageTabDataItem item, int position) {
        CustomItemTextImageView custItem = getTextImageView();
        // If the row root is not a CustomItemTextImageView, the lookup yields null and the row
        // stays unfilled, though the click listener is still set.
        if (custItem != null) {
            String name = item.name;
            int imgRes = item.imgRes;
            custItem.setLeftText(item.nameRes);
            if (name.length() > 0) {
                CustomItemTextImageView.setRightTextWithLimitDefault(custItem, name, 0, 2, null);
            }
            if (imgRes != 0) {
                custItem.setRightImage(imgRes);
            }
        }
        // The listener is reset on every bind so that a recycled holder reports the item it
        // currently shows.
        this.rootView.setOnClickListener(v -> onItemViewClick(this.fragment, item, v));
    }
}
