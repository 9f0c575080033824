/*
 * Shows one image item in a list from an ImageDataItem. bind hides the check mark, then either
 * loads the item's local image with a cache version built from the file or, with no path yet,
 * shows an error or loading placeholder. In the loading case it asks activity to load the item at
 * this position. A tap is debounced under a fixed key before activity opens the image editor for
 * the item and position.
 */
package com.iflytek.ultraplot.main;

import android.view.View;
import android.widget.ImageView;

import com.iflytek.ultraplot.R;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.util.ImageLoader;

import java.io.File;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import app.util2.DebouncedClickListener;

import app.ui.BaseViewHolder;

public final class MineContentItemHolder extends BaseViewHolder<ImageDataItem> {
    public final MainActivity activity;
    public final View rootView;
    public final MainActivity hostActivity;
    public final Lazy checkView = LazyKt.lazy(new Function0<ImageView>() {
        @Override
        public final ImageView invoke() {
            return (ImageView) MineContentItemHolder.this.findViewById(R.id.iv_mine_content_item_check);
        }
    });
    public final Lazy imageView = LazyKt.lazy(new Function0<ImageView>() {
        @Override
        public final ImageView invoke() {
            return (ImageView) MineContentItemHolder.this.findViewById(R.id.iv_mine_content_item);
        }
    });

    public MineContentItemHolder(View v, MainActivity activity, MainActivity hostActivity) {
        super(v);
        this.rootView = v;
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    public final ImageView getCheckView() {
        return (ImageView) this.checkView.getValue();
    }

    public final ImageView getImageView() {
        return (ImageView) this.imageView.getValue();
    }

    @Override
    public void bind(final ImageDataItem item, final int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The check mark is hidden on each bind; nothing in this holder shows it again.
        MainActivity.access$hideViews(this.activity, getCheckView());
        String imgUrl = item.imgUrl;
        // Loaded pictures are center-cropped and placeholders use FIT_CENTER; the scale type is
        // set on every bind because a reused view keeps its last one.
        if (imgUrl.length() > 0) {
            getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            File file = new File(imgUrl);
            // The position is appended too, so the same file at two positions gets two versions:
            // modified 5000, length 300 and position 2 give "50003002". A missing file gives null.
            String version = file.exists() ? file.lastModified() + "" + file.length() + position : null;
            // Glide clearing and loading use hostActivity, while the placeholder load request and
            // the click use activity.
            if (UtilsBridge.isActivityAlive(this.hostActivity)) {
                Glide.with(this.hostActivity).clear(getImageView());
            }
            ImageLoader.loadImageWithCallback$default(this.hostActivity, imgUrl, getImageView(), version, null, 16, null);
        } else {
            getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A failed item shows the error drawable and is not requested again here; otherwise
            // the loading drawable stays while activity is asked to fill the item in.
            if (item.isFail()) {
                getImageView().setImageResource(R.drawable.ic_load_image_error);
            } else {
                getImageView().setImageResource(R.drawable.ic_loading_image);
                MainActivity.access$loadImageItem(this.activity, item, position);
            }
        }
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MineContentItemHolder.bind$lambda$0(MineContentItemHolder.this.activity, item, position, view);
            }
        });
    }

    public static final void bind$lambda$0(final MainActivity this$0, final ImageDataItem $item, final int $position, View $noName_0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        // The key is the same for every holder, so whatever debounce rule DebouncedClickListener
        // applies covers taps on all items together, not each item alone.
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.INSTANCE, 0L, "layout_mine_content_item_main", new Runnable() {
            @Override
            public final void run() {
                MineContentItemHolder.bind$lambda$0$lambda$1(this$0, $item, $position);
            }
        }, 1, null);
    }

    public static final void bind$lambda$0$lambda$1(MainActivity this$0, ImageDataItem $item, int $position) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        MainActivity.access$openImageEditor(this$0, $item, $position);
    }

    /**
     * Nothing is released here; the next bind clears the Glide target and rewrites the drawable
     * and the listener.
     */
    @Override
    public void recycle() {
    }
}
