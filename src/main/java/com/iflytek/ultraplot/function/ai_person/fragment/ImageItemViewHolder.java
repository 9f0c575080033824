/*
 * Binds one ImageDataItem to a list row. It shows the item's name, shows a check mark only when
 * the item is selected, and always hides the lock view. It then picks between loading the image
 * from its path, showing an error icon, or showing a loading icon and asking the fragment to fetch
 * the image. A tap on the row is forwarded to the fragment's selection logic.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.res.DrawableIds;
import app.res.ViewIds;
import app.util.ImageLoader;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.ui.BaseViewHolder;

import java.io.File;

public final class ImageItemViewHolder extends BaseViewHolder<ImageDataItem> {
    public final View rootView;
    public final AiPersonNewYearEditorStyleFragment fragment;
    public final FragmentActivity activity;
    /**
     * Each lookup runs at most once per holder and is then reused for later binds.
     */
    public final Lazy imageView = LazyKt.lazy(() -> findView(ViewIds.iv_year_content));
    public final Lazy nameView = LazyKt.lazy(() -> findView(ViewIds.cwtv_year_content_name));
    public final Lazy checkView = LazyKt.lazy(() -> findView(ViewIds.v_year_content_check));
    public final Lazy lockView = LazyKt.lazy(() -> findView(ViewIds.iv_year_content_lock));

    public ImageItemViewHolder(View view, AiPersonNewYearEditorStyleFragment fragment, FragmentActivity activity) {
        super(view);
        this.rootView = view;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void bind(@NonNull ImageDataItem item, int position) {
        boolean selected = item.selected;
        AiPersonNewYearEditorStyleFragment.showViews(fragment, getNameView());
        getNameView().setText(item.getImgName());
        getImageView().setSelected(selected);
        if (selected) {
            AiPersonNewYearEditorStyleFragment.showViews(fragment, getCheckView());
        } else {
            AiPersonNewYearEditorStyleFragment.hideViews(fragment, getCheckView());
        }
        if (item.getHasLock()) {
            item.isUnLock();
        }
        AiPersonNewYearEditorStyleFragment.hideViews(fragment, getLockView());
        String imgUrl = item.imgUrl;
        // The cache key is built only when imgUrl names an existing file: lastModified, length and
        // position joined as text. Example: 1000, 2048 and position 3 give "100020483". Replacing
        // the file changes the key, so a cached copy of the old image is not reused; for paths
        // that are not files the key stays null.
        File dir = new File(imgUrl);
        String cacheKey = null;
        if (dir.exists()) {
            String sb = "" +
                    dir.lastModified() +
                    dir.length() +
                    position;
            cacheKey = sb;
        }
        // A non-empty path wins over the fail flag. The fail flag is checked only when the path is
        // empty. The last branch starts a fetch whose result sets the path or the flag and then
        // rebinds this row.
        if (imgUrl.length() > 0) {
            getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImage(activity, imgUrl, getImageView(), cacheKey, null, 16, null);
        } else if (item.isFail()) {
            getImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            getImageView().setImageResource(DrawableIds.ic_load_image_error);
        } else {
            getImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            getImageView().setImageResource(DrawableIds.ic_loading_image_red);
            AiPersonNewYearEditorStyleFragment.callLoadItemImage(fragment, item, position);
        }
        // The listener is replaced on every bind, so a recycled row reports its current item and
        // position.
        rootView.setOnClickListener(v -> {
            onItemClicked(fragment, item, position, v);
        });
    }

    private void onItemClicked(AiPersonNewYearEditorStyleFragment fragment, ImageDataItem item, int position, View v) {
        AiPersonNewYearEditorStyleFragment.callSelectItem(fragment, item, position);
    }

    public final ImageView getImageView() {
        return (ImageView) imageView.getValue();
    }

    public final View getLockView() {
        return (View) lockView.getValue();
    }

    public final CustomWeightTextView getNameView() {
        return (CustomWeightTextView) nameView.getValue();
    }

    public final View getCheckView() {
        return (View) checkView.getValue();
    }
}
