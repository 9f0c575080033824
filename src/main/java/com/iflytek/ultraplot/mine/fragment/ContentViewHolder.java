/*
 * Shows one sticker image cell in the grid and handles taps on it. bind reads the item's
 * ImageDataItem and asks the owning fragment's parent listener whether selection mode is on. It
 * then shows or hides the check mark, sizes the cell to the row height the fragment computed, and
 * loads the image. Taps are debounced and either flip the item's selected flag and refresh that
 * row, or report an image click with the item's source index. The activity is held for Glide
 * calls, and each of those calls is gated on the activity still being alive.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import app.mine.MineStickerDisplayItem;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.ui.BaseViewHolder;
import app.ui.MultiTypeItem;
import app.util.ImageLoader;
import app.util2.DebouncedClickListener;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.mine.fragment.MineStickerListFragment.StickerListListener;

import java.io.File;

public final class ContentViewHolder extends BaseViewHolder<MultiTypeItem> {
    public final View rootView;
    public final FragmentActivity activity;
    public final MineStickerListFragment fragment;
    /**
     * Both views are looked up on first use and cached for the life of the holder, so repeated
     * binds of a recycled holder do not search the view tree again.
     */
    public final Lazy imageView = LazyKt.lazy(new Function0<ImageView>() {
        @Override // app.kotlin.functions.Function0
        public final ImageView invoke() {
            return (ImageView) ContentViewHolder.this.findViewById(ViewIds.iv_mine_sticker_item);
        }
    });
    public final Lazy checkView = LazyKt.lazy(new Function0<ImageView>() {
        @Override // app.kotlin.functions.Function0
        public final ImageView invoke() {
            return (ImageView) ContentViewHolder.this.findViewById(ViewIds.iv_mine_sticker_item_check);
        }
    });

    public ContentViewHolder(View view, FragmentActivity fragmentActivity, MineStickerListFragment mineStickerListFragment) {
        super(view);
        this.rootView = view;
        this.activity = fragmentActivity;
        this.fragment = mineStickerListFragment;
    }

    @Override // app.ui.BaseViewHolder
    public void clearImage() {
        // Glide.with fails on a destroyed activity, so the pending request for this cell is
        // cleared only while the activity is alive.
        if (UtilsBridge.isActivityAlive(this.activity)) {
            Glide.with(this.activity).clear(getImageView());
        }
    }

    @Override // app.ui.BaseViewHolder
    public void bind(MultiTypeItem item, final int i10) {
        final ImageDataItem imageDataItem;
        // Items that are not sticker cells, or cells without image data, are left as they were,
        // and the view keeps whatever it last showed.
        final MineStickerDisplayItem mineStickerDisplayItem = item instanceof MineStickerDisplayItem ? (MineStickerDisplayItem) item : null;
        if (mineStickerDisplayItem == null || (imageDataItem = mineStickerDisplayItem.getImageDataItem()) == null) {
            return;
        }

        StickerListListener listenerAccess$getListener = MineStickerListFragment.access$getListener(this.fragment);
        // Selection mode is read once per bind and captured by the click listener below. After the
        // mode changes, the row must be rebound before a tap acts in the new mode. A missing
        // listener counts as not selecting.
        final boolean zIsSelecting = listenerAccess$getListener != null && listenerAccess$getListener.isSelecting();
        if (zIsSelecting) {
            getCheckView().setSelected(imageDataItem.selected);
            MineStickerListFragment.access$showViews(this.fragment, getCheckView());
        } else {
            MineStickerListFragment.access$hideViews(this.fragment, getCheckView());
        }
        // The row height comes from buildDisplayItems in the fragment; a height of zero or less
        // leaves the cell's current height untouched.
        MineStickerListFragment.applyItemOffsetFor(this.fragment, this.rootView, mineStickerDisplayItem.getRowHeight());
        loadImage(imageDataItem, mineStickerDisplayItem.getSourceIndex());
        // i10 is the adapter position and is used to refresh this row; the listener receives the
        // source index stored in the item instead.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ContentViewHolder.onItemClickHandler(zIsSelecting, imageDataItem, fragment, i10, mineStickerDisplayItem, view);
            }
        });
    }

    private ImageView getImageView() {
        return (ImageView) imageView.getValue();
    }

    private ImageView getCheckView() {
        return (ImageView) checkView.getValue();
    }

    /**
     * i10 is the item's source index. It is passed to onImageNeedsSize and mixed into the cache
     * signature, so the same file at two list positions gets two separate keys.
     */
    public final void loadImage(ImageDataItem imageDataItem, final int i10) {
        // An empty path means nothing can be loaded yet. A failed item gets the error drawable;
        // otherwise the loading drawable is shown and the listener is told through
        // onImageNeedsSize. No Glide request is started in either case.
        if (imageDataItem.imgUrl.length() <= 0) {
            getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (imageDataItem.isFail()) {
                getImageView().setImageResource(DrawableIds.ic_load_image_error);
                return;
            } else {
                getImageView().setImageResource(DrawableIds.ic_loading_image);
                StickerListListener stickerListListener = MineStickerListFragment.access$getListener(this.fragment);
                if (stickerListListener != null) {
                    stickerListListener.onImageNeedsSize(imageDataItem, i10);
                }
                return;
            }
        }
        getImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        File file = new File(imageDataItem.imgUrl);
        // The signature joins the file's last-modified time, byte length and source index as text.
        // For example, 1000, 2048 and 3 give "100020483", so an edited file gets a new key; a
        // missing file gives null.
        String str = file.exists() ? String.valueOf(file.lastModified()) + file.length() + i10 : null;
        // Dimensions are measured only when unknown and are written back into the item, so
        // calcRowHeight in the fragment finds them later without measuring again.
        if (imageDataItem.getWidth() <= 0 || imageDataItem.getHeight() <= 0) {
            Pair<Integer, Integer> imageSize = ImageLoader.getImageSize(imageDataItem.imgUrl);
            imageDataItem.setWidth(((Number) imageSize.getFirst()).intValue());
            imageDataItem.setHeight(((Number) imageSize.getSecond()).intValue());
        }
        // Any earlier request on this recycled view is cleared first, so its result cannot replace
        // the new image.
        if (UtilsBridge.isActivityAlive(this.activity)) {
            Glide.with(this.activity).clear(getImageView());
        }
        ImageLoader.load$default(this.activity, imageDataItem.imgUrl, getImageView(), str, null, 16, null);
    }

    /**
     * Every tap goes through DebouncedClickListener under one shared key for all content cells;
     * the work itself runs in the lambda below.
     */
    public static final void onItemClickHandler(final boolean zIsSelecting, final ImageDataItem imageDataItem, final MineStickerListFragment mineStickerListFragment, final int i10, final MineStickerDisplayItem mineStickerDisplayItem, View view) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "layout_mine_sticker_content_item",
                () -> ContentViewHolder.onItemClickHandler$lambda$1(zIsSelecting, imageDataItem, mineStickerListFragment, i10, mineStickerDisplayItem), 1, null);
    }

    /**
     * In selection mode a tap flips the selected flag on the ImageDataItem, which is the same
     * object held in the fragment's imageItems. It then redraws this row when the list is idle and
     * tells the listener. Outside selection mode it reports a click with the image's index in the
     * list given to the fragment.
     */
    public static final void onItemClickHandler$lambda$1(boolean z10, ImageDataItem imageDataItem, MineStickerListFragment mineStickerListFragment, int i10, MineStickerDisplayItem mineStickerDisplayItem) {
        if (z10) {
            imageDataItem.selected ^= true;
            CustomTypeRecyclerView access$getStickerList$p = MineStickerListFragment.access$getStickerList$p(mineStickerListFragment);
            if (access$getStickerList$p != null) {
                access$getStickerList$p.notifyItemChangedWhenIdle(i10);
            }
            StickerListListener stickerListListenerAccess$getListener = MineStickerListFragment.access$getListener(mineStickerListFragment);
            if (stickerListListenerAccess$getListener != null) {
                stickerListListenerAccess$getListener.onSelectionChanged();
                return;
            }
            return;
        }
        StickerListListener stickerListListenerAccess$getListener2 = MineStickerListFragment.access$getListener(mineStickerListFragment);
        if (stickerListListenerAccess$getListener2 != null) {

            stickerListListenerAccess$getListener2.onImageClick(imageDataItem, mineStickerDisplayItem.getSourceIndex());
        }
    }
}
