/*
 * Binds one photo cell of the selector grid. Its two ImageViews are looked up lazily on first use
 * and then reused. bind sizes the cell to the shared height, loads the thumbnail from the item's
 * imagePath, and wires two debounced taps. A tap on the cell imports the image through the
 * fragment, and a tap on the expand icon opens it in the preview page through previewItemAt.
 */
package com.iflytek.ultraplot.function.photo.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;

import app.res.ColorRes;
import app.res.ViewIds;

import app.util.MediaHelper;

import app.util2.DebouncedClickListener;
import app.util2.ResUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

import photo.data.PhotoDataItem;

public final class PhotoItemHolder extends BaseViewHolder<PhotoDataItem> {
    private final Lazy<ImageView> photoSrc$delegate;
    private final Lazy<ImageView> photoExpand$delegate;
    private final View itemView;
    private final int itemHeight;
    private final FragmentActivity activity;
    private final PhotoSelector2Fragment fragment;

    public PhotoItemHolder(View itemView, int itemHeight, FragmentActivity activity, PhotoSelector2Fragment fragment) {
        super(itemView);
        this.itemView = itemView;
        this.itemHeight = itemHeight;
        this.activity = activity;
        this.fragment = fragment;
        // findView runs only on the first getValue call, so later binds of a recycled holder reuse
        // the view found then.
        photoSrc$delegate = LazyKt.lazy(() -> (ImageView) findView(ViewIds.iv_photo_src));
        photoExpand$delegate = LazyKt.lazy(() -> (ImageView) findView(ViewIds.iv_photo_expand));
    }

    private final ImageView getPhotoSrc() {
        return photoSrc$delegate.getValue();
    }

    public final ImageView getPhotoExpand() {
        return photoExpand$delegate.getValue();
    }

    @Override
    public void bind(PhotoDataItem item, int position) {
        itemView.setBackgroundColor(ResUtils.getColor(ColorRes.color_primary_gray_title));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        itemView.setLayoutParams(params);
        MediaHelper.loadImage$default(activity, item.imagePath, getPhotoSrc(), null, 8, null);
        // Tapping the cell passes mask 2 to loadImage$default, which forces fromCamera to false,
        // so an image picked from the grid is always imported as a non-camera file.
        itemView.setOnClickListener(view -> DebouncedClickListener.Companion.runDebounced$default(
                DebouncedClickListener.Companion, 0L, "PhotoSelector2Fragmentlayout_photo_selector_item3v",
                () -> PhotoSelector2Fragment.loadImage$default(fragment, item.imagePath, false, 2, null), 1, null));
        // This listener uses its own debounce key, separate from the cell's, and passes the bound
        // position along with the item.
        getPhotoExpand().setOnClickListener(view -> DebouncedClickListener.Companion.runDebounced$default(
                DebouncedClickListener.Companion, 0L, "PhotoSelector2Fragmentlayout_photo_selector_item3ivExpand",
                () -> fragment.previewItemAt(item, position), 1, null));
    }
}
