/*
 * Binds one picture cell of the material grid. It shows a VIP badge when the item has one and
 * loads the picture from item.imgUrl when that is set. Otherwise it shows an error or loading
 * drawable and asks the fragment to fetch the image; that fetch later fills imgUrl or the fail
 * flag and redraws this position. A click goes back to the fragment's onPicClicked through
 * onPicClickOf. The photo and badge views are found once per holder and reused on every bind.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.util2.ResUtils;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.ViewIds;

import app.util.ImageLoader;

public final class SecondPicMaterialPicFragment$ImageItemHolder extends BaseViewHolder<ImageDataItem> {
    public final View $itemView;
    public final FragmentActivity $activity;
    public final SecondPicMaterialPicFragment $fragment;
    public final Lazy photoView$delegate;

    public final Lazy vipView$delegate;

    public static final void onItemClicked(SecondPicMaterialPicFragment fragment, ImageDataItem item, int i, View it) {
        SecondPicMaterialPicFragment.onPicClickOf(fragment, item, i);
    }
    private final ImageView getPhotoView() {
        return (ImageView)photoView$delegate.getValue();
    }

    public final ImageView getVipView() {
        return (ImageView)vipView$delegate.getValue();
    }

    public SecondPicMaterialPicFragment$ImageItemHolder(View itemView, FragmentActivity $activity, SecondPicMaterialPicFragment fragment) {
        super(itemView);
        this.$itemView = itemView;
        this.$activity = $activity;
        this.$fragment = fragment;
        // Each lazy lookup runs findView on first access only, then returns the cached view for
        // the rest of the holder's life.
        this.photoView$delegate = LazyKt.lazy(() -> (ImageView) findView(ViewIds.iv_photo_src));
        this.vipView$delegate = LazyKt.lazy(() -> (ImageView) findView(ViewIds.iv_photo_vip));
    }

    @Override
    public void onRecycled() {
        // The pending load for the photo view is cleared only while the activity is still alive,
        // so Glide is never handed a finished activity.
        if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive($activity)) {
            Glide.with($activity).clear(getPhotoView());
        }
    }

    @Override
    public void bind(final ImageDataItem item, int i) {
        $itemView.setBackgroundColor(ResUtils.getColor(ColorRes.color_3f4349));
        getVipView().setVisibility(item.isVipBo() ? View.VISIBLE : View.GONE);
        String str = item.imgUrl;
        // An empty imgUrl means the image has not been fetched yet; a non-empty one is loaded
        // directly.
        if (str.length() > 0) {
            File file = new File(str);
            String modifyKey = null;
            if (file.exists()) {
                // The cache key is built from modification time, size and id, e.g. 1700 + "" +
                // 2048 + 42 gives "1700204842". A changed local file therefore gets a new key; a
                // path that is not an existing file gets null.
                modifyKey = file.lastModified() + "" + file.length() + item.id;
            }
            ImageLoader.loadWithDefaults($activity, str, getPhotoView(), modifyKey, null, 16, null);
        }
        else if (item.isFail()) {
            getPhotoView().setImageResource(DrawableIds.ic_load_image_error);
        }
        else {
            getPhotoView().setImageResource(DrawableIds.ic_loading_image);
            // Mask 12 sets both bits 4 and 8, so either fetch targets the thumbnail directory and
            // runs with no callback. Picture-type fragments fetch by thumbnail URL; others fetch
            // by object id.
            if ($fragment.isPicType()) {
                SecondPicMaterialPicFragment.loadPicThumbWithDefaults($fragment, item, i, false, null, 12, null);
            } else {
                SecondPicMaterialPicFragment.loadMyWorkPicWithDefaults($fragment, item, i, false, null, 12, null);
            }


        }
        // The listener captures this bind's item and position, and each rebind replaces it.
        $itemView.setOnClickListener(v -> {
            onItemClicked($fragment, item, i, v);
        });
    }
}
