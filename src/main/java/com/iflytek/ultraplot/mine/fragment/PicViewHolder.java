/*
 * Binds one entry of the feedback picture row. The add, delete and image views are looked up
 * through the provider lambdas and cached by Lazy. An entry with a non-empty imgUrl loads its
 * image and shows the image and delete views; any other entry, such as the add placeholder, hides
 * both. Add clicks open the picker through the fragment, and delete clicks remove the entry at the
 * position captured during bind.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import app.util.ImageLoader;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;

public final class PicViewHolder extends BaseViewHolder<ImageDataItem> {
    public final MineFeedbackFragment fragment;
    public final FragmentActivity activity;
    public final Lazy addView;
    public final Lazy deleteView;
    public final Lazy addImageView;

    public PicViewHolder(View view, MineFeedbackFragment fragment, FragmentActivity activity) {
        super(view);
        this.fragment = fragment;
        this.activity = activity;
        addView = LazyKt.lazy(new AddViewProvider(view));
        deleteView = LazyKt.lazy(new DeleteViewProvider(view));
        addImageView = LazyKt.lazy(new AddImageViewProvider(view));
    }

    /**
     * Opens the photo picker through the fragment; the picked file returns in
     * processFileCacheExport.
     */
    public static final void onAddClick(MineFeedbackFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        MineFeedbackFragment.access$resetSubmitState(fragment);
    }

    /**
     * position was captured when the holder last bound, and removePic uses it directly as a
     * picList index.
     */
    public static final void onDeleteClick(MineFeedbackFragment fragment, int position, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        MineFeedbackFragment.access$removePic(fragment, position);
    }

    public static final void onImageClick(View view) {}

    private final ImageView getAddImageView() {
        return (ImageView) addImageView.getValue();
    }

    @Override
    public void bind(ImageDataItem item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        View addButton = getAddView();
        if (addButton != null) {
            addButton.setOnClickListener(v -> onAddClick(fragment, v));
        }
        View deleteButton = getDeleteView();
        if (deleteButton != null) {
            deleteButton.setOnClickListener(v -> onDeleteClick(fragment, position, v));
        }
        ImageView imageView = getAddImageView();
        if (imageView != null) {
            FragmentActivity activity = this.activity;
            MineFeedbackFragment fragment = this.fragment;
            imageView.setOnClickListener(v -> onImageClick(v));
            String imgUrl = item.imgUrl;
            if (imgUrl != null && imgUrl.length() != 0) {
                File file = new File(imgUrl);
                // cache signature changes whenever the file changes
                String signature = file.exists() ? "" + file.lastModified() + file.length() + position : null;
                // Glide.with throws for a destroyed activity, so any earlier request on this view
                // is cleared only while the activity is alive.
                if (UtilsBridge.isActivityAlive(activity)) {
                    Glide.with(activity).clear(imageView);
                }
                ImageLoader.loadImage(activity, imgUrl, imageView, signature, null, 16, null);
                // The delete view appears only with a loaded picture, so the placeholder never
                // offers delete.
                MineFeedbackFragment.access$showViews(fragment, imageView, getDeleteView());
            } else {
                MineFeedbackFragment.access$hideViews(fragment, imageView, getDeleteView());
            }
        }
    }

    public final View getAddView() {
        return (View) addView.getValue();
    }

    public final View getDeleteView() {
        return (View) deleteView.getValue();
    }
}
