/*
 * Turns a TabDataItem into a chip whose look comes only from the item's selected flag. The holder
 * keeps no selection state of its own, so a new selection shows only after the flags change and
 * the list is rebound.
 */
package com.iflytek.ultraplot.home;

import android.view.View;
import android.widget.ImageView;

import app.ui.BaseViewHolder;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import app.res.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * 模板分类横滑列表项
 */
public final class ShangTagItemHolder extends BaseViewHolder<TabDataItem> {

	public final View rootView;
	/**
	 * Both views are looked up lazily on first use and then reused for every bind of this holder.
	 */
	public final Lazy<ImageView> checkIcon = LazyKt.lazy(() -> (ImageView) findView(ViewIds.iv_tag_check));
	public final Lazy<CustomWeightTextView> nameText = LazyKt.lazy(() -> (CustomWeightTextView) findView(ViewIds.cwtv_tag_name));
	public final ShangActivity activity;

	/**
	 * Shows one category chip; the selected state of both the icon and the text follows the tab's
	 * selected flag.
	 */
	public ShangTagItemHolder(View rootView, ShangActivity activity) {
		super(rootView);
		this.rootView = rootView;
		this.activity = activity;
	}

	@Override
	public void bind(TabDataItem item, int position) {
		getNameText().setText(item.name);

		boolean isSelected = item.selected;
		// Set on every bind, so a recycled chip never keeps the previous tab's state.
		getCheckIcon().setSelected(isSelected);
		getNameText().setSelected(isSelected);
		// The click uses the bound position, so the list must be rebound after any change to the
		// tab list.
		rootView.setOnClickListener(v -> activity.selectTab(position));
	}


	public final ImageView getCheckIcon() {
		return this.checkIcon.getValue();
	}

	public final CustomWeightTextView getNameText() {
		return this.nameText.getValue();
	}
}
