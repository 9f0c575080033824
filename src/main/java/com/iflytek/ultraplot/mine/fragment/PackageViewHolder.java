/*
 * Binds one point package row: the background shows whether it is selected, two texts show points
 * and price, and a tap selects the row through the owning fragment. The holder keeps no selection
 * state of its own; a tap makes the fragment rebuild the list, and rebinding picks up the new
 * flags.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.view.View;

import app.res.ViewIds;
import app.res.DrawableIds;

import com.iflytek.sdk.views.CustomWeightTextView;

import app.util2.DebouncedClickListener;
import app.ui.BaseViewHolder;

public final class PackageViewHolder extends BaseViewHolder<MinePointBuyFragment.PackageItem> {
        public final View rootView;
        public final CustomWeightTextView pointsText;
        public final CustomWeightTextView priceText;
        public final View itemView;
        public final MinePointBuyFragment fragment;

        public PackageViewHolder(View itemView, MinePointBuyFragment fragment) {
            super(itemView);
            this.itemView = itemView;
            this.fragment = fragment;

            this.rootView = findView(ViewIds.v_buy_point_root);
            this.pointsText = (CustomWeightTextView) findView(ViewIds.tv_mine_point_buy_points);
            this.priceText = (CustomWeightTextView) findView(ViewIds.tv_mine_point_buy_price);
        }

        public static final void onPackageClick(final int index, final MinePointBuyFragment fragment, View v) {
            // The debounce key includes the index, so taps on different rows are debounced
            // separately.
            DebouncedClickListener.Companion.debounce(DebouncedClickListener.Companion, 0L, "fragment_mine_point_buy_package_" + index, () -> selectPackage(fragment, index), 1, null);
        }

        public static final void selectPackage(MinePointBuyFragment fragment, int index) {
            fragment.selectPackageAt(index);
        }

        @Override
        public void bind(MinePointBuyFragment.PackageItem item, int index) {
            rootView.setBackgroundResource(item.getSelected() ? DrawableIds.shape_mine_point_buy_package_selected : DrawableIds.shape_mine_point_buy_package_normal);
            pointsText.setText(item.getPointText());
            priceText.setText(item.getPriceText());
            // The listener is set again on every bind because a holder is reused for other
            // positions; the lambda captures the index passed to this bind.
            this.itemView.setOnClickListener((v) -> onPackageClick(index, fragment, v));
        }
    }
