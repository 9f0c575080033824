/*
 * Binds one text-style tab row from a TabDataItem and forwards taps by position to
 * SecondTextStyleFragment.forwardPageSelected. The label view is found lazily and cached per
 * holder; when it is missing the row shows no text but stays clickable.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import app.ui.BaseViewHolder;

/**
 * Row for one text style tab. Tapping the row selects that tab and its pager page.
 */
public final class TextStyleToolItemViewHolder extends BaseViewHolder<TabDataItem> {

    public final Lazy<CustomWeightTextView> viewLazy;

    /**
     * Kept so bind can put the click listener on the whole row.
     */
    public final View view;

    public final SecondTextStyleFragment fragment;

    public TextStyleToolItemViewHolder(View view, SecondTextStyleFragment fragment) {
        super(view);
        this.view = view;
        this.fragment = fragment;
        // The lookup runs on first access and its result, null included, is kept for the life of
        // the holder.
        this.viewLazy = LazyKt.lazy(new WeightTextLookup(view));
    }

    /**
     * Static helper used by the bind listener; the position passed is the one captured at bind
     * time.
     */
    public static void onItemClick(SecondTextStyleFragment fragment, int position, View view) {
        SecondTextStyleFragment.forwardPageSelected(fragment, position);
    }

    private CustomWeightTextView getTextView() {
        return viewLazy.getValue();
    }

    @Override
    public void bind(@NonNull TabDataItem item, int position) {
        CustomWeightTextView textView = getTextView();
        // A missing label view skips text and selection, not the listener below.
        if (textView != null) {
            textView.setText(item.nameRes);
            textView.setSelected(item.selected);
        }
        // The listener is replaced on each bind so it carries the current position; a recycled
        // holder never keeps the position it had before.
        view.setOnClickListener(v -> onItemClick(fragment, position, v));
    }
}
