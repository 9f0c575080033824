/*
 * Binds one thumbnail of the daily image list and shows exactly one of four looks, chosen from the
 * item's flags and imgUrl: a more tile, a failed tile, the loaded image, or an animated loading
 * placeholder. Clicks go to the fragment's selection logic. It works only through
 * OneDayShowFragment's static helpers. In the loading look it records its loading view in the
 * fragment's cachedImageView, so a failed status poll can stop that animation.
 */
package com.iflytek.ultraplot.function.one_day.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.util.ImageLoader;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;

public final class ImageItemHolder extends BaseViewHolder<ImageDataItem> {

    public final View rootView;
    public final OneDayShowFragment fragment;
    public final ImageView srcView;
    public final ImageView loadingView;
    public final View moreView;
    public final View failView;
    public final FragmentActivity activity;

    public ImageItemHolder(View view, OneDayShowFragment fragment, FragmentActivity activity) {
        super(view);
        this.rootView = view;
        this.fragment = fragment;
        this.activity = activity;
        View findViewById = view.findViewById(ViewIds.iv_one_day_src);
        this.srcView = (ImageView) findViewById;
        View findViewById2 = view.findViewById(ViewIds.iv_one_day_loading);
        this.loadingView = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(ViewIds.tv_one_day_more);
        this.moreView = findViewById3;
        View findViewById4 = view.findViewById(ViewIds.iv_one_day_fail);
        this.failView = findViewById4;
    }

    @Override
    public void bind(ImageDataItem item, int position) {
        OneDayShowFragment fragment = this.fragment;
        ImageView loadingView = this.loadingView;
        View moreView = this.moreView;
        // Holders are recycled, so the three overlay views are hidden first; each branch below
        // then shows only its own view.
        OneDayShowFragment.hideViewsOf(fragment, loadingView, moreView, this.failView);
        String imgUrl = item.imgUrl;

        if (item.isMore()) {
            OneDayShowFragment.hideViewsOf(fragment, srcView);
            OneDayShowFragment.showViewsOf(fragment, moreView);
        } else if (item.isFail()) {
            OneDayShowFragment.hideViewsOf(fragment, srcView);
            // Stops the loading GIF, and through releaseImageViewOf also resets the fragment's
            // cachedImageView to null.
            OneDayShowFragment.releaseImageViewOf(fragment, loadingView);
            OneDayShowFragment.showViewsOf(fragment, failView);
        } else {
            if (imgUrl.length() > 0) {
                OneDayShowFragment.showViewsOf(fragment, srcView);
                OneDayShowFragment.releaseImageViewOf(fragment, loadingView);
                File file = new File(imgUrl);
                // Cache signature built from modification time and size, e.g. 5000 and 120 give
                // "5000120". It stays null when the path is not a local file, so an edited file at
                // the same path is loaded afresh.
                String version2 = null;
                if (file.exists()) {
                    version2 = file.lastModified() + "";
                    version2 = version2 + file.length();
                }
                // Glide.with rejects a destroyed activity, so loading is skipped once the activity
                // is gone. Calling clear first cancels any request left on this recycled view.
                if (UtilsBridge.isActivityAlive(activity)) {
                    Glide.with(activity).clear(srcView);
                    ImageLoader.loadDefault(activity, imgUrl, srcView, version2, null, 16, null);
                }
            } else {
                OneDayShowFragment.hideViewsOf(fragment, srcView);
                // Lets the fragment stop this animation later, when a status poll fails.
                fragment.cachedImageView = loadingView;
                OneDayShowFragment.showViewsOf(fragment, loadingView);
                if (UtilsBridge.isActivityAlive(activity)) {
                    Glide.with(activity).asGif().load(DrawableIds.anim_ai_loading).into(loadingView);
                }
            }
        }

        rootView.setSelected(item.selected);
        // Mask 4 makes selectItemDefault use force false, so tapping the tile that is already
        // selected does nothing.
        rootView.setOnClickListener(v -> OneDayShowFragment.selectItemDefault(fragment, item, position, false, 4, null));
    }
}
