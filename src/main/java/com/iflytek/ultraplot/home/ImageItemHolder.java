/*
 * Binds one template cell in the staggered grid. It sizes the cell to one column with the image's
 * aspect ratio, then loads the local image or shows a loading or error placeholder. A pending item
 * triggers GengActivity.downloadImage, whose result updates the item and rebinds this position; a
 * tap opens the template after a login check.
 */
package com.iflytek.ultraplot.home;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.ui.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import account.AccountManager;

import app.res.DrawableIds;
import app.res.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;

import app.util.ImageLoader;

public final class ImageItemHolder extends BaseViewHolder<ImageDataItem> {
    public final CustomTypeRecyclerView<ImageDataItem> recycler;
    public final int spanCount;
    public final View container;
    public final GengActivity context;
    public final GengActivity activity;
    /**
     * Looks up the image view on first use and reuses it afterwards.
     */
    public final Lazy<ImageView> imageLazy;
    public int itemWidth;
    public int lastWidth;

    public ImageItemHolder(CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView, int spanCount, View view, GengActivity context, GengActivity activity) {
        super(view);
        this.recycler = customTypeRecyclerView;
        this.spanCount = spanCount;
        this.container = view;
        this.context = context;
        this.activity = activity;
        this.imageLazy = LazyKt.lazy(() -> (ImageView) findView(ViewIds.riv_geng_item));
        // Column width is the recycler width minus horizontal padding, divided by spanCount; for
        // example (1080 − 30 − 30) / 3 = 340. The recycler may still have zero width at this
        // point, so bind recomputes it.
        this.lastWidth = (this.recycler.getWidth() - this.recycler.getPaddingStart()) - this.recycler.getPaddingEnd();
        this.itemWidth = this.lastWidth / this.spanCount;
    }

    @Override
    public void recycle() {
        // Glide is cleared only while the activity is alive.
        if (UtilsBridge.isActivityAlive(this.context)) {
            Glide.with(this.context).clear(getImageView());
        }
    }

    @Override
    public void bind(ImageDataItem imageDataItem, int position) {
        Intrinsics.checkNotNullParameter(imageDataItem, "item");
        int width = (this.recycler.getWidth() - this.recycler.getPaddingStart()) - this.recycler.getPaddingEnd();
        if (width != this.lastWidth) {
            this.lastWidth = width;
            this.itemWidth = this.lastWidth / this.spanCount;
        }

        /** 设置比例尺寸 **/
        Pair size = TuplesKt.to(imageDataItem.getWidth(), imageDataItem.getHeight());
        // Sizing applies only when both dimensions are positive. The height is the column width
        // divided by width/height, so a 600×900 image in a 340 column gives 340 / 0.667 = 510.
        if (((Number) size.getFirst()).intValue() > 0 && ((Number) size.getSecond()).intValue() > 0) {
            float ratio = ((Number) size.getFirst()).intValue() / ((Number) size.getSecond()).floatValue();
            int targetWidth = this.itemWidth;
            GengActivity.applyViewWidth(this.activity, this.container, targetWidth);
            GengActivity.applyViewHeight(this.activity, this.container, (int) (targetWidth / ratio));
        }

        String unique;

        /** 设置图片缓存key **/
        String imgUrl = imageDataItem.imgUrl;
        // The cache key combines the file's modified time, length and position, so a file replaced
        // at the same path loads anew; paths that do not exist get a null key.
        File file = new File(imgUrl);
        if (file.exists()) {
            unique = file.lastModified() + "";
            unique += file.length();
            unique += position;
        } else {
            unique = null;
        }

        /** 加载图片 **/
        if (imgUrl.length() > 0) {

            // FIT_XY does not distort here because the cell was already sized to the image's
            // ratio.
            getImageView().setScaleType(ImageView.ScaleType.FIT_XY);

            ImageLoader.load$default(this.context, imgUrl, getImageView(), unique, null, 16, null);

        } else if (imageDataItem.isFail()) {
            getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);

            getImageView().setImageResource(DrawableIds.ic_load_image_error);

        } else {

            getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);

            getImageView().setImageResource(DrawableIds.ic_loading_image);

            // A pending item shows the loading placeholder while the activity downloads it.
            activity.downloadImage(imageDataItem, position);

        }

        /** 图片点击监听 **/

        container.setOnClickListener((view) -> {
            Intrinsics.checkNotNullParameter(context, "$ac");
            Intrinsics.checkNotNullParameter(activity, "this$0");
            Intrinsics.checkNotNullParameter(imageDataItem, "$item");

            // The position captured at bind time is passed to openImage after the login check
            // succeeds.
            AccountManager.Companion.getInstance().checkLogin(context, () -> {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(imageDataItem, "$item");

                activity.openImage(imageDataItem, position);
            });
        });

    }

    public final ImageView getImageView() {
        return (ImageView) this.imageLazy.getValue();
    }
}
