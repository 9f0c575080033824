/*
 * Binds one about-list entry to a row view and routes a click on that row back to
 * MineAboutFragment.openItem. The row's CustomItemTextImageView is fetched lazily through
 * IconViewProvider and gets the entry's label as its left text. A row whose root is some other
 * view type gets no label but still gets the click listener.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.util2.ResUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.iflytek.sdk.views.CustomItemTextImageView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import app.ui.BaseViewHolder;

public final class AboutItemViewHolder extends BaseViewHolder<TabDataItem> {
    public final MineAboutFragment fragment;
    public final Lazy iconLazy;
    public final View view;

    public AboutItemViewHolder(View itemView, MineAboutFragment fragmentRef) {
        super(itemView);
        view = itemView;
        fragment = fragmentRef;
        // Lazy, so the type check in IconViewProvider runs on the first bind only, and its result,
        // possibly null, is reused for every later bind of this holder.
        iconLazy = LazyKt.lazy(new IconViewProvider(itemView));
    }

    @Override
    public void bind(TabDataItem item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        CustomItemTextImageView iconView = getIconView();
        if (iconView != null) {

            String itemName = item.name;
            // Rows created from a string resource alone have an empty name, so their label comes
            // from nameRes instead.
            if (itemName.length() == 0) {
                itemName = ResUtils.getString3(item.nameRes);
                Intrinsics.checkNotNullExpressionValue(itemName, "getString(...)");
            }
            iconView.setLeftText(itemName);
        }
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) { 
                MineAboutFragment.openItem(fragment, item);
            }
        });
    }

    public final CustomItemTextImageView getIconView() {
        return (CustomItemTextImageView) iconLazy.getValue();
    }
}
