/*
 * Binds one photo cell in the picker grid. It loads the item's image path into a preview
 * ImageView, and a click hands that path to the fragment's addPicture as a non-camera picture. The
 * preview view is found by id only once per holder, on the first bind, and is reused when the
 * holder is rebound to other items.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.util.ImageLoader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import photo.data.PhotoDataItem;

import com.iflytek.ultraplot.R;

import app.ui.BaseViewHolder;

public final class PhotoItemHolder extends BaseViewHolder<PhotoDataItem> {
    public final View photoView;
    public final FragmentActivity activity;
    public final SecondPicPhotoPhotoFragment fragment;
    public final Lazy previewImage;

    public PhotoItemHolder(View view, FragmentActivity activity, SecondPicPhotoPhotoFragment fragment) {
        super(view);
        this.photoView = view;
        this.activity = activity;
        this.fragment = fragment;
        final class PreviewImageProvider extends Lambda<ImageView> implements Function0<ImageView> {
            public PreviewImageProvider() {
                super(0);
            }

            @Override
            public final ImageView invoke() {
                return (ImageView) PhotoItemHolder.accessFindView(PhotoItemHolder.this, R.id.iv_photo_src);
            }
        }
        this.previewImage = LazyKt.lazy(new PreviewImageProvider());
    }

    public static final View accessFindView(PhotoItemHolder holder, int i10) {
        return holder.findView(i10);
    }

    /**
     * Mask 2 marks fromCamera as left out, so it becomes false. addPicture then does nothing for
     * an empty path or an intercepted fragment.
     */
    public static final void onPhotoClick(SecondPicPhotoPhotoFragment fragment, PhotoDataItem photoDataItem, View view) {
        SecondPicPhotoPhotoFragment.addPicture$default(fragment, photoDataItem.imagePath, false, 2, null);
    }

    private final ImageView getPreviewImage() {
        return (ImageView) this.previewImage.getValue();
    }

    @Override
    public void bind(PhotoDataItem photoDataItem, int i10) {
        this.photoView.setBackgroundResource(R.color.color_primary_gray_normal);
        ImageLoader.loadImage(this.activity, photoDataItem.imagePath, this.getPreviewImage(), null, 8, null);
        // The listener captures this bind's item, so each rebind replaces it and a click always
        // refers to the item currently shown.
        this.photoView.setOnClickListener(view -> onPhotoClick(this.fragment, photoDataItem, view));
    }
}
