/*
 * Binds one row of the horizontal character list, showing a thumbnail and a selection marker. When
 * the row's item already has a local path, the image is shown through the image loader. When it
 * does not, a placeholder or error icon is shown and the owning fragment is asked to fetch the
 * image. A click on the row is handed back to that fragment's item-click flow.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.ui.BaseViewHolder;
import app.util.ImageLoader;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import java.io.File;

public final class ImageItemHolder extends BaseViewHolder<ImageTabDataItem> {

    public final View rootView;
    public final FragmentActivity activity;
    public final SecondIpMergeFragment fragment;
    /**
     * Child views are looked up by id on first access and reused by later binds of this holder.
     */
    public final Lazy<ImageView> imageView = LazyKt.lazy(new Function0<ImageView>() {
        @Override
        public final ImageView invoke() {
            return (ImageView) ImageItemHolder.findItemView(ImageItemHolder.this, ViewIds.iv_ip_merge_item);
        }
    });
    public final Lazy<View> selectedView = LazyKt.lazy(new Function0<View>() {
        @Override
        public final View invoke() {
            return ImageItemHolder.findItemView(ImageItemHolder.this, ViewIds.v_ip_merge_item);
        }
    });

    public ImageItemHolder(View view, FragmentActivity activity, SecondIpMergeFragment fragment) {
        super(view);
        rootView = view;
        this.activity = activity;
        this.fragment = fragment;
    }

    public static final View findItemView(ImageItemHolder holder, int id) {
        return holder.findView(id);
    }

    /**
     * 释放人物形象图片资源。
     */
    @Override
    public void clearImage() {
        if (UtilsBridge.isActivityAlive(this.activity)) {
            Glide.with(this.activity).clear(getImageView());
        }
    }

    @Override
    public void bind(final ImageTabDataItem item, final int index) {
        // 获取到当前需要显示的数据
        String imgUrl = item.imgUrl;
        // A non-empty imgUrl means the image is already local; an empty one means it is still
        // pending or has failed.
        if (imgUrl.length() > 0) {
            // 更新选中态
            getSelectedView().setSelected(item.selected);

            // 下载/生成完毕直接展示图像
            String modifyTag = null;
            // modifyTag stays null when no file exists at imgUrl; otherwise it joins last-modified
            // time, byte size and row index as text, e.g. 5000, 2048 and 3 give "500020483", so a
            // rewritten file yields a different tag.
            File f = new File(imgUrl);
            if (f.exists()) {
                // 构建修改标签
                long lastModified = f.lastModified();
                long size = f.length();
                modifyTag = "" + lastModified + size + index;
            }

            // Any earlier request on this view is cleared first, so a recycled holder does not
            // keep a previous row's image.
            if (UtilsBridge.isActivityAlive(this.activity)) {
                Glide.with(this.activity).clear(getImageView());
            }

            // 展示缩略图
            getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage$default(this.activity, imgUrl, getImageView(), modifyTag, null, 16, null);
        } else {
            getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
            // 失败展示异常图
            if (item.isFail()) {
                getImageView().setImageResource(DrawableIds.ic_load_image_error);
            } else {
                // Mask 12 in loadImage$default defaults thumb to true and consumer to null, so
                // this downloads into the thumbnail directory; the callback then fills imgUrl and
                // redraws this row.
                getImageView().setImageResource(DrawableIds.ic_loading_image);

                // 图片尚未就绪，触发下载
                SecondIpMergeFragment.loadImage$default(this.fragment, item, index, false, null, 12, null);
            }
        }

        // The listener is replaced on every bind, so a recycled view always reports its current
        // item and index.
        rootView.setOnClickListener(v -> onItemClickListener(fragment, item, index, v));
    }

    public final ImageView getImageView() {
        return imageView.getValue();
    }

    public final View getSelectedView() {
        return selectedView.getValue();
    }

    public static final void onItemClickListener(SecondIpMergeFragment se, ImageTabDataItem item, int index, View v) {
        SecondIpMergeFragment.access$dispatchItemClick(se, item, index);
    }
}
