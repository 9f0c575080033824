/*
 * Binds one tab of the highlight panel's tab strip. The label shows the tab's string resource and,
 * together with the cell, reflects the selected flag. Taps are debounced under a fixed key and
 * forwarded with the position to the fragment's selectTab, which ignores a tab that is already
 * selected.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import app.ui.BaseViewHolder;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.util2.DebouncedClickListener;

public final class TabViewHolder extends BaseViewHolder<TabDataItem> {
    public final View cellView;
    public final SecondTextHighlightFragment fragment;
    public final Lazy nameLazy;

    public TabViewHolder(View cellView, SecondTextHighlightFragment fragment) {
        super(cellView);
        this.cellView = cellView;
        this.fragment = fragment;
        this.nameLazy = LazyKt.lazy(new TabNameViewLookup(cellView));
    }

    public static final void bind$lambda$0(SecondTextHighlightFragment fragment, TabDataItem item, int position, View it) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "layout_item_highlight_btn", () -> performItemClick(fragment, item, position), 1, null);
    }

    public static final void performItemClick(SecondTextHighlightFragment fragment, TabDataItem item, int position) {
        SecondTextHighlightFragment.access$selectTab(fragment, item, position);
    }

    private final CustomWeightTextView nameView() {
        return (CustomWeightTextView) nameLazy.getValue();
    }

    @Override
    public void bind(TabDataItem item, int position) {
        boolean selected = item.selected;
        CustomWeightTextView nameView = nameView();
        if (nameView != null) {
            nameView.setText(item.nameRes);
            nameView.setSelected(selected);
            // The selected tab is drawn with weight 500 and the others with 400.
            nameView.setWeight(selected ? 500 : 400);
        }

        // Both the cell and the label carry the selected state so each can use its own selector
        // styling.
        cellView.setSelected(selected);
        // Replaced on every bind so the click carries the position this recycled cell currently
        // shows.
        cellView.setOnClickListener(it -> bind$lambda$0(fragment, item, position, it));
    }
}
