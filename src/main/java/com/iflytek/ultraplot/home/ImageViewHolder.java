/*
 * Binds one template to a grid cell: sizes the image to the column width at its own aspect ratio,
 * drops any earlier Glide request on the view, loads the new image, and sends clicks through a
 * login check to the template editor. recycle clears the Glide request when the cell goes out of
 * use.
 */
package com.iflytek.ultraplot.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.R;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.ui.BaseViewHolder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

import account.AccountManager;

import app.util.ImageLoader;

import java.io.File;

public final class ImageViewHolder extends BaseViewHolder<ImageDataItem> {
    public final View itemView;
    public final HomeActivity activity;
    public final HomeActivity host;
    public final Lazy<ImageView> imageViewLazy$delegate;
    public final int itemWidth;
    public final int itemImageSize;

    public ImageViewHolder(CustomTypeRecyclerView<ImageDataItem> recyclerView, int spanCount, View itemView,
            HomeActivity activity, HomeActivity host) {
        super(itemView);
        this.itemView = itemView;
        this.activity = activity;
        this.host = host;
        // The image view is looked up once, on first use, then cached.
        this.imageViewLazy$delegate = LazyKt.lazy(() -> (ImageView) findView(R.id.riv_home_item));
        // Width inside the list's padding, read once when the holder is built; itemImageSize
        // divides it by the column count, matching the grid's own item width.
        this.itemWidth = recyclerView.getWidth() - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd();
        this.itemImageSize = this.itemWidth / spanCount;
    }

    public final ImageView getImageView() {
        return this.imageViewLazy$delegate.getValue();
    }

    @Override
    public void bind(ImageDataItem item, int position) {
        Pair<Integer, Integer> imageSize = ImageLoader.getImageSize(item.imgUrl);
        // Sizing happens only when both dimensions are known and positive, which also avoids
        // dividing by zero; otherwise the view keeps its current size.
        if (imageSize.getFirst() > 0 && imageSize.getSecond() > 0) {
            // Keep the image's aspect ratio at the column width.
            float scaleRatio = imageSize.getFirst() / imageSize.getSecond().floatValue();
            // A 600x900 image gives a ratio of about 0.667, so at an itemImageSize of 340 the
            // height becomes 510.
            int targetHeight = (int) (this.itemImageSize / scaleRatio);
            ViewGroup.LayoutParams layoutParams = this.getImageView().getLayoutParams();
            layoutParams.height = targetHeight;
            layoutParams.width = this.itemImageSize;
            this.getImageView().setLayoutParams(layoutParams);
        }

        File file = new File(item.imgUrl);
        // Cache key changes whenever the local file or the target width changes.
        String signature = file.exists() ? "" + file.lastModified() + file.length() + this.itemImageSize : null;
        // Glide rejects loads for a destroyed activity, so the old request is cleared only while
        // the activity is alive; clearing first stops a reused cell from showing the previous
        // image.
        if (UtilsBridge.isActivityAlive(this.activity)) {
            Glide.with(this.activity).clear(this.getImageView());
        }

        // signature is null when imgUrl is not an existing local file.
        ImageLoader.loadImage(this.activity, item.imgUrl, this.getImageView(), signature);
        // The position captured here is the one at bind time.
        this.itemView.setOnClickListener(view -> AccountManager.Companion.getInstance()
                .checkLogin(this.activity, () -> this.host.openTemplateEditor(item, position)));
    }

    @Override
    public void recycle() {
        if (UtilsBridge.isActivityAlive(this.activity)) {
            Glide.with(this.activity).clear(this.getImageView());
        }
    }
}
