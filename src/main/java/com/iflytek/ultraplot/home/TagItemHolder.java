/*
 * Binds one tag tab: shows its name and copies its selected flag onto both the name and check
 * views. A tap passes the item and its position to GengActivity.selectTab, which resets the flags
 * and redraws the row, so this holder only reflects state.
 */
package com.iflytek.ultraplot.home;

import android.view.View;
import android.widget.ImageView;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import app.ui.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import app.res.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class TagItemHolder extends BaseViewHolder<TabDataItem> {
    public final View container;
    public final GengActivity activity;
    public final Lazy<CustomWeightTextView> nameLazy;
    public final Lazy<ImageView> checkLazy;

    public TagItemHolder(View view, GengActivity activity) {
        super(view);
        this.container = view;
        this.activity = activity;
        // Both views are looked up once, on first use.
        this.checkLazy = LazyKt.lazy(() -> (ImageView) findView(ViewIds.iv_tag_check));
        this.nameLazy = LazyKt.lazy(() -> (CustomWeightTextView) findView(ViewIds.cwtv_tag_name));
    }

    @Override
    public void bind(TabDataItem tabDataItem, int position) {
        Intrinsics.checkNotNullParameter(tabDataItem, "item");
        getNameView().setText(tabDataItem.name);
        boolean selected = tabDataItem.selected;
        getCheckView().setSelected(selected);
        getNameView().setSelected(selected);
        // The listener is replaced on every bind, so it always carries the item and position of
        // the current binding.
        this.container.setOnClickListener((v) -> {
            Intrinsics.checkNotNullParameter(activity, "this$0");
            Intrinsics.checkNotNullParameter(tabDataItem, "$item");
            activity.selectTab(tabDataItem, position);
        });
    }

    public final ImageView getCheckView() {
        return (ImageView) this.checkLazy.getValue();
    }

    public final CustomWeightTextView getNameView() {
        return (CustomWeightTextView) this.nameLazy.getValue();
    }
}
