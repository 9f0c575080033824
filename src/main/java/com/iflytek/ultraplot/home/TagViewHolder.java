/*
 * Binds one tag tab: shows its name and copies its selected flag onto both the check mark and the
 * name, so their selected-state visuals match. A tap sends the item and its bound position to
 * HomeActivity.selectTag. Both views are looked up lazily on first use and then cached.
 */
package com.iflytek.ultraplot.home;

import android.view.View;
import android.widget.ImageView;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.R;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import app.ui.BaseViewHolder;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class TagViewHolder extends BaseViewHolder<TabDataItem> {
    public final View itemView;
    public final HomeActivity activity;
    public final Lazy<ImageView> checkView$delegate;
    public final Lazy<CustomWeightTextView> nameView$delegate;

    public TagViewHolder(View itemView, HomeActivity activity) {
        super(itemView);
        this.itemView = itemView;
        this.activity = activity;
        this.checkView$delegate = LazyKt.lazy(() -> (ImageView) findView(R.id.iv_tag_check));
        this.nameView$delegate = LazyKt.lazy(() -> (CustomWeightTextView) findView(R.id.cwtv_tag_name));
    }

    public final ImageView getCheckView() {
        return this.checkView$delegate.getValue();
    }

    public final CustomWeightTextView getNameView() {
        return this.nameView$delegate.getValue();
    }

    @Override
    public void bind(TabDataItem item, int position) {
        this.getNameView().setText(item.name);
        boolean selected = item.selected;
        this.getCheckView().setSelected(selected);
        this.getNameView().setSelected(selected);
        // selectTag ignores the tap when this position is already the selected one.
        this.itemView.setOnClickListener(view -> this.activity.selectTag(item, position));
    }
}
