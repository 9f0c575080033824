/*
 * Binds one template cell of a span-based list. Each bind sets the cell's root width to the inner
 * list width divided by spanCount, and its height to match the item's aspect ratio. It then fills
 * the image from imgUrl, with an error icon, or with a placeholder while ShangActivity.loadImage
 * fetches the image. Tapping a cell passes a login check before ShangActivity opens the template.
 * recycle clears the Glide request only while the activity is still alive.
 */
package com.iflytek.ultraplot.home;

import android.view.View;
import android.widget.ImageView;

import app.ui.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.util.ImageLoader;

import account.AccountManager;

import app.res.DrawableIds;
import app.res.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;

import java.io.File;

/**
 * 模板列表项
 */
public final class ShangImageItemHolder extends BaseViewHolder<ImageDataItem> {

	/**
	 * Sizes each cell from the list width and the item's aspect ratio, and loads the image from
	 * its URL or local file.
	 */
	public final View rootView;
	/**
	 * Looked up on first use, so the view is found once per holder.
	 */
	public final Lazy<ImageView> imageViewLazy = LazyKt.lazy(() -> (ImageView) findView(ViewIds.riv_shang_item));

	public final CustomTypeRecyclerView<ImageDataItem> recyclerView;
	public final ShangActivity ac;
	/**
	 * Width cache: lastWidth is the list width minus horizontal padding, and itemWidth is that
	 * divided by spanCount; for example, a 720 px inner width with 3 spans gives 240 px.
	 */
	public int lastWidth, itemWidth, spanCount;
	public final ShangActivity host;


	public ShangImageItemHolder(CustomTypeRecyclerView<ImageDataItem> recyclerView, int spanCount, View rootView, ShangActivity ac, ShangActivity host) {
		super(rootView);
		this.recyclerView = recyclerView;
		this.spanCount = spanCount;
		this.rootView = rootView;
		this.ac = ac;
		this.host = host;
		// A list that is not laid out yet reports width 0 here; bind works the values out again
		// whenever the width has changed.
		lastWidth = (recyclerView.getWidth() - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd());
		itemWidth = lastWidth / spanCount;
	}

	@Override
	public void recycle() {
		// Glide must not be given a destroyed activity, so the clear is skipped then.
		if (UtilsBridge.isActivityAlive(ac)) {
			Glide.with(ac).clear(getImageView());
		}
	}


	public final ImageView getImageView() {
		return this.imageViewLazy.getValue();
	}

	@Override
	public void bind(ImageDataItem item, int position) {
		String imgUrl = item.imgUrl;

		int width = (recyclerView.getWidth() - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd());
		if (width != lastWidth)
		{
			lastWidth = width;
			itemWidth = lastWidth / spanCount;
		}

		Pair size = TuplesKt.to(item.getWidth(), item.getHeight());
		int wz = ((Number) size.getFirst()).intValue();
		int hz = ((Number) size.getSecond()).intValue();

		// The height is kept to the item's ratio: a 300 by 600 image in a 120 px cell gets 240 px.
		// Items with no size keep their current layout size.
		if (wz > 0 && hz > 0) {
			float hw = (float) wz / (float) hz;
			int width1 = this.itemWidth;
			int height1 = (int) (width1 / hw);
			ShangActivity.applyItemWidth(host, rootView, width1);
			ShangActivity.applyItemHeight(host, rootView, height1);
		}
		// Stays null when imgUrl is not an existing local file, so ImageLoader then gets no custom
		// key.
		String imgKey = null;
		File itemFile = new File(imgUrl);
		if (itemFile.exists()) {
			// The key also holds the position, so the same file in two cells gets two keys.
			long lastModified = itemFile.lastModified();
			long length = itemFile.length();
			// The cache key changes when the file's timestamp or size changes, so a rewritten
			// local file is loaded again instead of served from cache.
			imgKey = "" + lastModified + length + position;
		}

		// With an empty URL, a failed item shows the error icon. Otherwise a download is started,
		// and its result rebinds this position.
		if (imgUrl.length() > 0) {
			getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.loadImage(ac, imgUrl, getImageView(), imgKey, null, 16, null);
		} else if (item.isFail()) {
			getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
			getImageView().setImageResource(DrawableIds.ic_load_image_error);
		} else {
			getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
			getImageView().setImageResource(DrawableIds.ic_loading_image);
			ShangActivity.loadImage(host, item, position);
		}
		// The lambda captures the item and position of this bind; a later bind replaces the
		// listener.
		rootView.setOnClickListener(v -> AccountManager.Companion.getInstance().checkLogin(ac,
				() -> ShangActivity.openTemplate(host, item, position)));
	}

}
