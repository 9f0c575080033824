/*
 * Binds one ID photo template into a grid cell. It sizes the cell from the screen width, shows the
 * image, a failure icon or a loading icon, and opens the editor on a tap. A cell without an image
 * yet starts a thumbnail request through the fragment; ThumbnailLoadCallback then updates the item
 * and redraws this position, so the next bind takes the image or failure branch.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import app.ui.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import java.io.File;

import app.res.DrawableIds;
import app.res.ViewIds;

import app.util2.DebouncedClickListener;

import app.util.ImageLoader;

public final class ImageItemHolder extends BaseViewHolder<ImageDataItem> {

    public final CustomTypeRecyclerView<ImageDataItem> recyclerView;

    public final int spanCount;

    public final View rootView;

    public final FragmentActivity activity;

    public final IDPhotoPhotoFragment fragment;

    public final int spacing;

    public final ImageView imageView;

    public final float ratio;

    /**
     * lastWidth caches the usable list width, so itemWidth, one column's share, is recomputed only
     * when that width changes.
     */
    public int lastWidth;
    public int itemWidth;

    public ImageItemHolder(
            CustomTypeRecyclerView<ImageDataItem> recyclerView,
            int spanCount,
            View rootView,
            FragmentActivity activity,
            int spacing,
            float ratio,
            IDPhotoPhotoFragment fragment) {

        super(rootView);
        this.recyclerView = recyclerView;
        this.spanCount = spanCount;
        this.rootView = rootView;
        this.activity = activity;
        this.spacing = spacing;
        this.ratio = ratio;
        this.fragment = fragment;
        // Usable width is the screen width minus the list's horizontal padding; for example 1080 -
        // 24 - 24 = 1032, giving itemWidth 516 with two columns.
        int width = UtilsBridge.getScreenWidth()
                - recyclerView.getPaddingStart()
                - recyclerView.getPaddingEnd();
        this.lastWidth = width;
        this.itemWidth = width / spanCount;

        View view = rootView.findViewById(ViewIds.iv_id_photo_item);
        this.imageView = (ImageView) view;
    }

    /**
     * Hands the tap to DebouncedClickListener under one key shared by every cell before it reaches
     * openEditor.
     */
    public static final void onItemClick(IDPhotoPhotoFragment fragment, ImageDataItem item, int position, View view) {

        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "layout_id_photo_content_item_id", () ->
                dispatchItemClick(fragment, item, position), 1, null);
    }

    public static final void dispatchItemClick(IDPhotoPhotoFragment fragment, ImageDataItem item, int position) {

        IDPhotoPhotoFragment.access$openEditor(fragment, item, position);
    }

    @Override
    public void clearImage() {

        // Clearing is skipped once the activity is no longer alive, since Glide.with rejects a
        // destroyed activity.
        if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(activity)) {
            Glide.with(activity).clear(imageView);
        }
    }

    @Override
    public void bind(ImageDataItem item, int position) {

        int width = UtilsBridge.getScreenWidth()
                - recyclerView.getPaddingStart()
                - recyclerView.getPaddingEnd();
        // Recomputes only after the usable width changes, such as after a rotation.
        if (width != lastWidth) {
            lastWidth = width;
            itemWidth = width / spanCount;
        }
        // Item height follows the column width at the given aspect ratio.
        int w = itemWidth;
        // With itemWidth 516, spacing 36 and ratio 0.75: (516 - 36) / 0.75 = 640, plus 36 gives a
        // height of 676.
        int height = ((int) ((w - spacing) * 1f / ratio)) + spacing;
        IDPhotoPhotoFragment.access$setViewHeight(fragment, rootView, height);

        String url = item.imgUrl;
        File file = new File(url);
        // For an existing local file the signature joins its modification time, size and position,
        // so a changed file or a different position yields a different string; other URLs get a
        // null signature.
        String signature = file.exists() ? "" + file.lastModified() + file.length() + position : null;

        // A non-empty URL takes priority over the failure flag; only items with an empty URL show
        // the error or loading icon.
        if (url.length() > 0) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImage(activity, url, imageView, signature, null, 16, null);
        } else if (item.isFail()) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(DrawableIds.ic_load_image_error);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(DrawableIds.ic_loading_image);
            // The thumbnail is requested each time an unresolved cell binds, and its result
            // triggers a rebind of this position.
            IDPhotoPhotoFragment.access$loadThumbnail(fragment, item, position);
        }
        // The listener captures this bind's item and position, replacing the one set for the
        // view's previous item.
        rootView.setOnClickListener(it -> onItemClick(fragment, item, position, it));
    }
}
