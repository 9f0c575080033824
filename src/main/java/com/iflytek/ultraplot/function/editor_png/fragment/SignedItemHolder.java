/*
 * Binds one material cell. It shows a drawable resource, a local image, an error image or a
 * loading placeholder, and a click sends the item to the fragment's applySignedItem. A cell with
 * none of these starts a thumbnail download through the fragment; the result lands in the item and
 * redraws this position, which runs bind again. Tapping a thumbnail of one's own work first
 * downloads the full image behind a loading indicator. The image view is looked up on first use
 * and then reused.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkDataItem;

import app.ui.BaseViewHolder;

import java.io.File;
import java.util.function.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

import app.res.DrawableIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.util.ImageLoader;

public final class SignedItemHolder extends BaseViewHolder<WaterMarkDataItem> {
    public final View clickView;
    public final FragmentActivity activity;
    public final SecondSignedSignedFragment fragment;
    /**
     * Looked up once on first use and cached for the holder's lifetime.
     */
    public final Lazy imageViewLazy;

    public SignedItemHolder(View view, FragmentActivity fragmentActivity, SecondSignedSignedFragment fragment2) {
        super(view);
        this.clickView = view;
        this.activity = fragmentActivity;
        this.fragment = fragment2;
        final class ImageViewProvider extends Lambda<ImageView> implements Function0<ImageView> {
            ImageViewProvider() {
                super(0);
            }

            @Override
            public final ImageView invoke() {
                return (ImageView) findViewById(ViewIds.iv_signed_src);
            }
        }
        this.imageViewLazy = LazyKt.lazy(new ImageViewProvider());
    }

    /**
     * Handles three cases: a built-in drawable or SVG snapshot is applied directly with an empty
     * path (mask 8, isServer false), an item with an image URL is applied as a server item, and
     * any other item shows a wait message.
     */
    public static final void onSignedClick(final WaterMarkDataItem waterMarkDataItem,
            final SecondSignedSignedFragment secondSignedSignedFragment, final int index, boolean hasImage,
            String imgUrl, String path, View view) {
        if (waterMarkDataItem.imgRes != 0 || waterMarkDataItem.getSvgSnapshot() != null) {
            SecondSignedSignedFragment.applySignedItemDefault(secondSignedSignedFragment, "", waterMarkDataItem, index,
                    false, 8, null);
        } else if (hasImage) {
            final Consumer consumer = new Consumer() {
                @Override
                public final void accept(Object obj) {
                    SignedItemHolder.applyLoadedPath(secondSignedSignedFragment, waterMarkDataItem, index,
                            (String) obj);
                }
            };
            // Thumbnails of own works are replaced by the full image before use.
            if (StringsKt.contains(imgUrl, "my_work_thumb", false)) {
                // onFullImageLoaded hides the indicator when the full image result arrives.
                secondSignedSignedFragment.showLoading();
                // forThumbnail false downloads into the image directory instead of the thumbnail
                // directory.
                SecondSignedSignedFragment.forwardLoadSignedImage(secondSignedSignedFragment, waterMarkDataItem, index,
                        false, new Consumer() {
                            @Override
                            public final void accept(Object obj) {
                                SignedItemHolder.onFullImageLoaded(secondSignedSignedFragment, consumer,
                                        (String) obj);
                            }
                        });
            } else {
                // Any other URL is applied as it is.
                consumer.accept(path);
            }
        } else {
            secondSignedSignedFragment.showInfo(StringIds.str_loading_wait);
        }
    }

    /**
     * Posts with isServer true, so applySignedItem skips local image validation.
     */
    public static final void applyLoadedPath(SecondSignedSignedFragment secondSignedSignedFragment,
            WaterMarkDataItem waterMarkDataItem, int index, String str) {
        SecondSignedSignedFragment.forwardApplySignedItem(secondSignedSignedFragment, str, waterMarkDataItem, index,
                true);
    }

    /**
     * Hides the loading indicator before the new path is applied.
     */
    public static final void onFullImageLoaded(SecondSignedSignedFragment secondSignedSignedFragment,
            Consumer consumer, String newPath) {
        SecondSignedSignedFragment.reloadBase(secondSignedSignedFragment);
        consumer.accept(newPath);
    }

    private final ImageView getImageView() {
        return (ImageView) this.imageViewLazy.getValue();
    }

    @Override
    public void clearImage() {
        // Glide.with throws on a destroyed activity, so the clear is skipped in that case.
        if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(this.activity)) {
            Glide.with(this.activity).clear(getImageView());
        }
    }

    @Override
    public void bind(final WaterMarkDataItem waterMarkDataItem, final int index) {
        String cacheKey;
        final String imgUrl = waterMarkDataItem.getImgUrl();
        final boolean hasImage = imgUrl.length() > 0;
        // The branch order sets priority: a drawable resource beats a URL, a URL beats the failure
        // flag, and only a cell with none of these starts a download.
        if (waterMarkDataItem.imgRes != 0) {
            getImageView().setImageResource(waterMarkDataItem.imgRes);
        } else if (hasImage) {
            File file = new File(imgUrl);
            if (!file.exists()) {
                cacheKey = null;
            } else {
                // The key joins modification time, length and object id; for example, 5, 20 and
                // "x" give "520x", so a rewritten file at the same path loads again, and a missing
                // file gets no key.
                cacheKey = "" + file.lastModified() + file.length() + waterMarkDataItem.getObjectId();
            }
            ImageLoader.loadImageDefault(this.activity, imgUrl, getImageView(), cacheKey, null, 16, null);
        } else if (waterMarkDataItem.isFail()) {
            getImageView().setImageResource(DrawableIds.ic_load_image_error);
        } else {
            getImageView().setImageResource(DrawableIds.ic_loading_image);
            // Mask 12 turns this into a thumbnail load with no consumer; the callback then stores
            // the path and redraws this index, so the next bind takes the URL branch.
            SecondSignedSignedFragment.loadSignedImageDefault(this.fragment, waterMarkDataItem, index, false, null, 12,
                    null);
        }
        // Mirrors the selection that applySignedItem and setSelection set on the item.
        getImageView().setSelected(waterMarkDataItem.getSelected());
        final String path = imgUrl;
        final SecondSignedSignedFragment secondSignedSignedFragment = this.fragment;
        // The listener captures values from this bind, so rebinding replaces it with one for the
        // new item.
        this.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SignedItemHolder.onSignedClick(waterMarkDataItem, secondSignedSignedFragment, index, hasImage, path,
                        path, view);
            }
        });
    }
}
