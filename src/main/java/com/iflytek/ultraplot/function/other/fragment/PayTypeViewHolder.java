package com.iflytek.ultraplot.function.other.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import app.res.ViewIds;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import app.ui.BaseViewHolder;

/**
 * Binds one payment-type row: it shows the item's name and icon, reflects its selected flag on the
 * check view, and sends row clicks back to the owning PayDialogFragment.
 */
public final class PayTypeViewHolder extends BaseViewHolder<ImageTabDataItem> {

    public final View rootView;
    public final PayDialogFragment fragment;

    /**
     * These lookups run right after super(view), before the constructor body, so they search the
     * row view already handed to the base class.
     */
    public final ImageView iconView = (ImageView) findView(ViewIds.iv_pay_item_type);

    public final TextView nameView = (TextView) findView(ViewIds.tv_pay_item_type);

    public final ImageView checkView = (ImageView) findView(ViewIds.iv_pay_item_type_check);

    public PayTypeViewHolder(View view, PayDialogFragment fragment) {
        super(view);
        this.rootView = view;
        this.fragment = fragment;
    }

    @Override
    public void bind(ImageTabDataItem item, int i) {
        Intrinsics.checkNotNullParameter(item, "item");
        nameView.setText(item.nameRes);
        iconView.setImageResource(item.imgRes);
        // The check view shows selection through its selected state, which the row's drawable can
        // switch on.
        checkView.setSelected(item.selected);
        // The listener is replaced on every bind, so a recycled row always reports its current
        // item and position.
        rootView.setOnClickListener(v -> onItemClick(fragment, item, i, v));
    }

    public static final void onItemClick(PayDialogFragment this$0, ImageTabDataItem item, int i, View view) {
        PayDialogFragment.selectPayType(this$0, item, i);
    }
}
