/*
 * Binds one tab label. It shows the item's name resource, reflects its selected flag, and on click
 * asks SecondSignedFragment to select the tab at the bound position.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.ui.BaseViewHolder;

public final class TabItemHolder extends BaseViewHolder<TabDataItem> {
    public final View tabView;
    public final SecondSignedFragment fragment;
    public final Lazy textViewLazy;

    public TabItemHolder(View view, SecondSignedFragment fragment) {
        super(view);
        this.tabView = view;
        this.fragment = fragment;
        // TabTextViewProvider resolves the text view lazily by casting the root view itself and
        // yields null when the root is not a CustomWeightTextView. In that case bind skips the
        // text but still wires the click.
        this.textViewLazy = LazyKt.lazy(new TabTextViewProvider(view));
    }

    public static final void onTabClick(SecondSignedFragment fragment, int i10, View view) {
        SecondSignedFragment.accessSelectTab(fragment, i10);
    }

    private final CustomWeightTextView textView() {
        return (CustomWeightTextView) this.textViewLazy.getValue();
    }

    @Override
    public void bind(TabDataItem tabDataItem, final int i10) {
        CustomWeightTextView customWeightTextView = this.textView();
        if (customWeightTextView != null) {
            customWeightTextView.setText(tabDataItem.nameRes);
            customWeightTextView.setSelected(tabDataItem.selected);
        }
        // The listener captures i10 from this bind, so rebinding to another position replaces it.
        this.tabView.setOnClickListener(view -> onTabClick(this.fragment, i10, view));
    }

}
