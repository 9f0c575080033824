/*
 * Binds one template card in the grid. The card height is set from the fragment's column width.
 * The thumbnail then shows one of three states: the local image when imgUrl is set, an error icon
 * when the item is flagged failed, or a loading icon while the holder asks the fragment to fetch
 * the image. ImageLoadCallback later fills the item and redraws the row, so the next bind reaches
 * the first or second state. A tap is debounced and opens the template editor through the
 * fragment.
 */
package com.iflytek.ultraplot.function.design_cover.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;

import app.util2.DebouncedClickListener;

import com.iflytek.sdk.views.CustomRoundImageView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.res.DrawableIds;
import app.res.ViewIds;

import app.util.ImageLoader;

public final class TemplateViewHolder extends BaseViewHolder<ImageDataItem> {
    public final View itemView;
    public final DesignCoverFragment fragment;
    public final FragmentActivity activity;
    /**
     * Child views are found on first access and cached for the lifetime of this holder.
     */
    public final Lazy thumbView$delegate;
    public final Lazy titleView$delegate;
    public final Lazy metaView$delegate;
    public final Lazy selectedView$delegate;

    public TemplateViewHolder(View view, DesignCoverFragment designCoverFragment, FragmentActivity fragmentActivity) {
        super(view);
        this.itemView = view;
        this.fragment = designCoverFragment;
        this.activity = fragmentActivity;
        this.thumbView$delegate = LazyKt.lazy(() -> (CustomRoundImageView) findViewOf(this, ViewIds.iv_cover_template_thumb));
        this.titleView$delegate = LazyKt.lazy(() -> (TextView) findViewOf(this, ViewIds.tv_template_title));
        this.metaView$delegate = LazyKt.lazy(() -> (TextView) findViewOf(this, ViewIds.tv_template_meta));
        this.selectedView$delegate = LazyKt.lazy(() -> findViewOf(this, ViewIds.v_cover_template_selected));
    }

    public static final View findViewOf(TemplateViewHolder holder, int id) {
        return holder.findView(id);
    }

    public final CustomRoundImageView getThumbView() {
        return (CustomRoundImageView) this.thumbView$delegate.getValue();
    }

    public final TextView getMetaView() {
        return (TextView) this.metaView$delegate.getValue();
    }

    public final View getSelectedView() {
        return (View) this.selectedView$delegate.getValue();
    }

    public static final void bind$lambda$12$lambda$11(DesignCoverFragment designCoverFragment, ImageDataItem imageDataItem, View view) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "fragment_design_cover_template_click", () -> bind$lambda$12$lambda$11$lambda$10(designCoverFragment, imageDataItem), 1, null);
    }

    public static final void bind$lambda$12$lambda$11$lambda$10(DesignCoverFragment designCoverFragment, ImageDataItem imageDataItem) {
        DesignCoverFragment.onTemplateClick(designCoverFragment, imageDataItem);
    }

    @Override
    public void bind(ImageDataItem imageDataItem, int i) {
        // The height is four thirds of the column width with integer division; for example, a 524
        // px column gives 524 * 4 / 3 = 698 px.
        int computeColumnWidth = (DesignCoverFragment.getColumnWidth(this.fragment) * 4) / 3;
        View view = this.itemView;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = computeColumnWidth;
        } else {
            layoutParams = null;
        }
        view.setLayoutParams(layoutParams);
        String imgUrl = imageDataItem.imgUrl;
        // imgUrl holds a local path once ImageLoadCallback has filled it. A path with no file on
        // disk leaves the cache key null.
        File file = new File(imgUrl);
        String str = null;
        // The cache key changes whenever the local file changes.
        if (file.exists()) {
            // The parts are joined without separators; for example, lastModified 5000, length 2048
            // and position 3 give "500020483". The position makes the key differ between rows even
            // for the same file.
            str = "" + file.lastModified() + file.length() + i;
        }
        CustomRoundImageView thumbView = getThumbView();
        if (imgUrl.length() > 0) {
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load$default(this.activity, imgUrl, thumbView, str, null, 16, null);
        } else if (imageDataItem.isFail()) {
            thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            thumbView.setImageResource(DrawableIds.ic_load_image_error);
        } else {
            thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            thumbView.setImageResource(DrawableIds.ic_loading_image);
            // The loading icon stays until ImageLoadCallback stores a path or the failure flag and
            // redraws this row.
            DesignCoverFragment.requestThumbnail(this.fragment, imageDataItem, i);
        }
        // The meta and selected overlays are hidden on every bind, whatever the item.
        DesignCoverFragment.hideViews(this.fragment, getMetaView());
        DesignCoverFragment.hideViews(this.fragment, getSelectedView());
        // All template cards share one debounce key.
        this.itemView.setOnClickListener(clicked -> bind$lambda$12$lambda$11(this.fragment, imageDataItem, clicked));
    }
}
