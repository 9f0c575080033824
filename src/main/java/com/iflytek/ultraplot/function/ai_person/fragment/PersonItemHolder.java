/*
 * Binds one avatar tile of AiPersonListFragment's grid to an ImageTabDataItem. The tile shows one
 * of three states: the local image when a path exists, the error drawable once the item is marked
 * failed, or a loading drawable while it starts the fragment's image load. The check mark and the
 * image's selected state follow the item's selected flag, and a tap passes the item to the
 * fragment's selection.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.holder.ItemHolder;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.util.ImageLoader;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holder for one avatar tile in the three-column grid of AiPersonListFragment: the avatar image
 * and a check mark on the selected tile. A tap selects the tile.
 */
public final class PersonItemHolder extends ItemHolder<ImageTabDataItem> {
    public final View rootView;
    public final FragmentActivity activity;
    public final AiPersonListFragment fragment;
    public final ImageView imageView;
    public final View checkView;

    public PersonItemHolder(View view, FragmentActivity activity, AiPersonListFragment fragment) {
        super(view);
        this.rootView = view;
        this.activity = activity;
        this.fragment = fragment;
        this.imageView = (ImageView) view.findViewById(ViewIds.iv_year_content);
        this.checkView = view.findViewById(ViewIds.v_year_content_check);
    }

    public static final void onItemClicked(AiPersonListFragment fragment, ImageTabDataItem item, int position, View view) {
        // Hands the tapped item and its bound position to the fragment's default-argument select
        // entry.
        AiPersonListFragment.selectItemDefault$default(fragment, item, position, false, 4, null);
    }

    @Override
    public void bind(ImageTabDataItem item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean selected = item.selected;
        // The selected state lets the image's drawable state mark the chosen tile alongside the
        // check mark.
        this.imageView.setSelected(selected);
        if (selected) {
            this.fragment.showViews(this.checkView);
        } else {
            this.fragment.hideViews(this.checkView);
        }
        String imgUrl = item.imgUrl;
        if (imgUrl.length() > 0) {
            File file = new File(imgUrl);
            // The cache key changes whenever the file is rewritten; null when there is no local file.
            String sign = file.exists() ? "" + file.lastModified() + file.length() + item.id : null;
            // Real images are cropped to fill the tile. The drawables in the other branches are
            // centred without cropping.
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(this.activity, imgUrl, this.imageView, sign, null, 16, null);
        } else if (item.isFail()) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.imageView.setImageResource(DrawableIds.ic_load_image_error);
        } else {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.imageView.setImageResource(DrawableIds.ic_loading_image);
            // The image is fetched once; the callback fills imgUrl or the fail flag and rebinds.
            this.fragment.loadItemImage(item, position);
        }
        // The click captures the item and position of this bind, and a later bind replaces the
        // listener.
        this.rootView.setOnClickListener(view -> onItemClicked(this.fragment, item, position, view));
    }
}
