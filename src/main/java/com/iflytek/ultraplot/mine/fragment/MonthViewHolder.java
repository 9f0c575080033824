/*
 * Binds a month header row of the grid, setting its text to the item's month label; items that are
 * not MineStickerDisplayItem leave the text unchanged. The text view is found on first use and
 * cached, so rebinding a recycled holder does no lookup.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.view.View;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import app.mine.MineStickerDisplayItem;
import app.res.ViewIds;
import app.ui.BaseViewHolder;
import app.ui.MultiTypeItem;

import com.iflytek.sdk.views.CustomWeightTextView;

public final class MonthViewHolder extends BaseViewHolder<MultiTypeItem> {
    public final Lazy monthTextView = LazyKt.lazy(new Function0<CustomWeightTextView>() {
        @Override
        public final CustomWeightTextView invoke() {
            return (CustomWeightTextView) MonthViewHolder.this.findViewById(ViewIds.tv_mine_sticker_month_item);
        }
    });

    public MonthViewHolder(View view) {
        super(view);
    }

    @Override // app.ui.BaseViewHolder
    public void bind(MultiTypeItem item, int i10) {
        MineStickerDisplayItem mineStickerDisplayItem = item instanceof MineStickerDisplayItem ? (MineStickerDisplayItem) item : null;
        if (mineStickerDisplayItem == null) {
            return;
        }
        getMonthTextView().setText(mineStickerDisplayItem.getMonthLabel());
    }

    public final CustomWeightTextView getMonthTextView() {
        return (CustomWeightTextView) monthTextView.getValue();
    }
}
