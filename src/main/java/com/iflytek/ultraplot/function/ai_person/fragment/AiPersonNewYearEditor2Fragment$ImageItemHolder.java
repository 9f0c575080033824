/*
 * Binds one content row of the owning fragment's horizontal list. bind loads the row item's image
 * into the content ImageView and wires the close view, so a tap calls the fragment's removeItem
 * with that item and position. Both child views are looked up through findView the first time
 * their getter runs, and the same holder reuses them on later binds.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.res.ViewIds;

import app.util.ImageLoader;

public final class AiPersonNewYearEditor2Fragment$ImageItemHolder extends BaseViewHolder<ImageDataItem> {
    public final FragmentActivity activity;
    public final AiPersonNewYearEditor2Fragment fragment;
    /**
     * Lazy delegate read by getImageView; it holds the ImageView found on first access.
     */
    public final Lazy imageView$delegate;
    public final Lazy closeView$delegate;

    public AiPersonNewYearEditor2Fragment$ImageItemHolder(View view, FragmentActivity activity, AiPersonNewYearEditor2Fragment fragment) {
        super(view);
        this.activity = activity;
        this.fragment = fragment;
        final class ImageViewInitializer extends Lambda<ImageView> implements Function0<ImageView> {
            ImageViewInitializer() {
                super(0);
            }

            @Override
            public final ImageView invoke() {
                return (ImageView) AiPersonNewYearEditor2Fragment$ImageItemHolder.this.findView(ViewIds.iv_year_editor2_content);
            }
        }
        this.imageView$delegate = LazyKt.lazy(new ImageViewInitializer());
        final class CloseViewInitializer extends Lambda<View> implements Function0<View> {
            CloseViewInitializer() {
                super(0);
            }

            @Override
            public final View invoke() {
                return AiPersonNewYearEditor2Fragment$ImageItemHolder.this.findView(ViewIds.v_year_editor2_content_close);
            }
        }
        this.closeView$delegate = LazyKt.lazy(new CloseViewInitializer());
    }

    /**
     * Handler for a close tap: it passes the bound item and position to the fragment, which drops
     * the item from its sets and list and refreshes the list.
     */
    public static final void bind$lambda$0(AiPersonNewYearEditor2Fragment this$0, ImageDataItem $item, int position, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        this$0.removeItem($item, position);
    }

    @Override
    public void bind(final ImageDataItem item, final int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        String imgUrl = item.imgUrl;
        File file = new File(imgUrl);
        // The signature changes whenever the local file is rewritten, so the loader can tell a new
        // image from a cached one. The leading "" makes this string concatenation, not a sum:
        // lastModified 1700, length 2048 and position 3 give "170020483". When no file exists at
        // imgUrl, the signature is null.
        String signature = file.exists() ? "" + file.lastModified() + file.length() + position : null;
        // An empty imgUrl skips loading, and the ImageView keeps whatever it already shows.
        if (imgUrl.length() > 0) {
            getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImage(this.activity, imgUrl, getImageView(), signature, null, 16, null);
        }
        // The listener is set again on every bind, so it captures the current item and position
        // rather than those of an earlier bind.
        getCloseView().setOnClickListener(view -> bind$lambda$0(this.fragment, item, position, view));
    }

    public final ImageView getImageView() {
        return (ImageView) this.imageView$delegate.getValue();
    }

    public final View getCloseView() {
        return (View) this.closeView$delegate.getValue();
    }
}
