/*
 * Binds one category tab. The label comes from a string resource or from the item's name, and its
 * color shows whether the tab is selected. A tap is debounced and passed to selectTab with the
 * row's position; selectTab updates the flags and redraws the row, so each bind repaints the color
 * from the item.
 */
package com.iflytek.ultraplot.function.design_cover.fragment;

import android.view.View;
import android.widget.TextView;

import app.ui.BaseViewHolder;

import app.util2.DebouncedClickListener;
import app.util2.ResUtils;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.res.ColorRes;
import app.res.ViewIds;

public final class TabViewHolder extends BaseViewHolder<TabDataItem> {
    public final View itemView;
    public final DesignCoverFragment fragment;
    public final Lazy nameView$delegate;

    public TabViewHolder(View view, DesignCoverFragment designCoverFragment) {
        super(view);
        this.itemView = view;
        this.fragment = designCoverFragment;
        // The label view is looked up on first use and reused for later binds of this holder.
        this.nameView$delegate = LazyKt.lazy(() -> (TextView) findViewOf(this, ViewIds.tv_design_cover_tab_name));
    }

    public static final View findViewOf(TabViewHolder holder, int id) {
        return holder.findView(id);
    }

    public final TextView getNameView() {
        return (TextView) this.nameView$delegate.getValue();
    }

    public static final void bind$lambda$3$lambda$2(DesignCoverFragment designCoverFragment, TabDataItem tabDataItem, int i, View view) {
        // All tabs share one debounce key, so rapid taps on different tabs are debounced together.
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "fragment_design_cover_tab_click", () -> bind$lambda$3$lambda$2$lambda$1(designCoverFragment, tabDataItem, i), 1, null);
    }

    public static final void bind$lambda$3$lambda$2$lambda$1(DesignCoverFragment designCoverFragment, TabDataItem tabDataItem, int i) {
        DesignCoverFragment.onTabSelected(designCoverFragment, tabDataItem, i);
    }

    @Override
    public void bind(TabDataItem tabDataItem, int i) {
        TextView nameView = getNameView();
        int nameRes = tabDataItem.nameRes;
        // A nameRes of 0 means there is no resource, so the item's plain name is shown instead.
        nameView.setText(nameRes != 0 ? ResUtils.getString(nameRes) : tabDataItem.name);
        getNameView().setTextColor(ResUtils.getColor(tabDataItem.selected ? ColorRes.white : ColorRes.color_primary_sub));
        // The listener is replaced on every bind so it captures the current item and position.
        this.itemView.setOnClickListener(clicked -> bind$lambda$3$lambda$2(this.fragment, tabDataItem, i, clicked));
    }
}
