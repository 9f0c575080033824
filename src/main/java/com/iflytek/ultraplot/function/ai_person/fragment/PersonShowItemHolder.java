/*
 * Binds one generated image of AiPersonShowFragment's horizontal list to an ImageDataItem. A path
 * shows the local file, a failed item shows the error drawable, and otherwise a loading drawable
 * stands in until generation fills the path. The check mark follows the item's selected flag
 * through the fragment's show and hide helpers. A tap calls selectImageItem with the item and its
 * position.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.holder.ItemHolder;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.util.ImageLoader;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holder for one generated image in the horizontal list of AiPersonShowFragment: the image, a
 * check mark on the selected one, the error drawable for a failed item and a loading drawable for
 * the placeholder of an image still being generated. A tap selects the image for the preview.
 */
public final class PersonShowItemHolder extends ItemHolder<ImageDataItem> {
    public final View rootView;
    public final AiPersonShowFragment fragment;
    public final FragmentActivity activity;
    public final ImageView imageView;
    public final View checkView;

    public PersonShowItemHolder(View view, AiPersonShowFragment fragment, FragmentActivity activity) {
        super(view);
        this.rootView = view;
        this.fragment = fragment;
        this.activity = activity;
        this.imageView = (ImageView) view.findViewById(ViewIds.iv_year_content);
        this.checkView = view.findViewById(ViewIds.v_year_content_check);
    }

    public static final void onItemClicked(AiPersonShowFragment fragment, ImageDataItem item, int position, View view) {
        // The false argument is passed on every tap from this holder.
        fragment.selectImageItem(item, position, false);
    }

    @Override
    public void bind(ImageDataItem item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean selected = item.selected;
        // The image's selected state drives its drawable state together with the check mark.
        this.imageView.setSelected(selected);
        if (selected) {
            AiPersonShowFragment.showViewsOf(this.fragment, this.checkView);
        } else {
            AiPersonShowFragment.hideViewsOf(this.fragment, this.checkView);
        }
        String imgUrl = item.imgUrl;
        if (imgUrl.length() > 0) {
            File file = new File(imgUrl);
            // The cache key changes whenever the file is rewritten (adjust and editor results keep
            // the list entry); null when there is no local file.
            String sign = file.exists() ? "" + file.lastModified() + file.length() + position : null;
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(this.activity, imgUrl, this.imageView, sign, null, 16, null);
        } else if (item.isFail()) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.imageView.setImageResource(DrawableIds.ic_load_image_error);
        } else {
            // A placeholder waits for the image that the running generation fills in.
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Unlike the avatar grid, this branch starts no load. The tile changes only when the
            // item gains a path or the fail flag and the list is rebound.
            this.imageView.setImageResource(DrawableIds.ic_loading_image);
        }
        // The listener captures this bind's item and position, so each rebind replaces it with
        // current values.
        this.rootView.setOnClickListener(view -> onItemClicked(this.fragment, item, position, view));
    }
}
