/*
 * Binds the daily-picture entry cell at the head of the template grid. It sizes the cell to one
 * grid column and makes it taller than it is wide. On tap it throttles the click, requires login
 * through AccountManager, and then asks the activity to open the daily editor.
 */
package com.iflytek.ultraplot.home;

import android.view.View;

import app.ui.BaseViewHolder;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import util.ClickGuard;

import account.AccountManager;

/**
 * 模板列表首位的每日一图入口项
 */
public final class ImageHolder extends BaseViewHolder<ImageDataItem> {

	public final View rootView;
	public final CustomTypeRecyclerView<ImageDataItem> recyclerView;
	public final ShangActivity ac;

	/**
	 * lastWidth caches the grid's inner width, which is its width minus the start and end padding.
	 * spanWidth is that width split evenly across spanCount columns.
	 */
	public int lastWidth, spanWidth, spanCount;
	public final ShangActivity host;


	public ImageHolder(CustomTypeRecyclerView<ImageDataItem> recyclerView, int spanCount, View rootView, ShangActivity ac, ShangActivity host) {
		super(rootView);
		this.recyclerView = recyclerView;
		this.spanCount = spanCount;
		this.rootView = rootView;
		this.ac = ac;
		this.host = host;
		lastWidth = (recyclerView.getWidth() - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd());
		spanWidth = lastWidth / spanCount;
	}

	@Override
	public void bind(ImageDataItem item, int position) {

		// The column width is recomputed only when the inner width changed, for example after a
		// configuration change. With 900 px inside the padding and 3 spans, each cell is 300 px
		// wide.
		int width = (recyclerView.getWidth() - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd());
		if (width != lastWidth)
		{
			lastWidth = width;
			spanWidth = lastWidth / spanCount;
		}
		int realWidth = spanWidth;
		ShangActivity.applyItemWidth(ac, rootView, realWidth);
		// The height is the width divided by 0.6, so a 300 px cell is 500 px tall.
		ShangActivity.applyItemHeight(ac, rootView, (int) (realWidth / 0.6f));
		rootView.setOnClickListener(v -> {
			// Runs the account check before opening the daily editor, once per throttle interval.
			ClickGuard.Companion.throttle(ClickGuard.COMPANION, 0L, "layout_shang_content2_item", () ->
				AccountManager.Companion.getInstance().checkLogin(host, () -> ac.openDailyEditor()), 1, null);
		});
	}

}
