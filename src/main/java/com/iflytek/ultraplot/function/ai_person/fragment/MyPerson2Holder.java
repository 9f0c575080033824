/*
 * View holder for a saved person page that shows the item's image along with delete and download
 * buttons. bind picks one of three states from the item: an image loaded from imgUrl, an error
 * icon when the item is marked failed, or a loading icon while the fragment is asked to load the
 * item's defaults. Both buttons are debounced and call into the fragment only while this page is
 * the pager's current item.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import app.ui.BaseViewHolder;
import kotlin.jvm.internal.Intrinsics;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.util.ImageLoader;
import app.util2.DebouncedClickListener;

import com.bumptech.glide.Glide;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import java.io.File;

public final class MyPerson2Holder extends BaseViewHolder<ImageTabDataItem> {
    public final AiPersonList2Fragment fragment;
    public final ImageView itemIconView;
    public final ViewPager2 pager;
    public final View deleteView;
    public final View downloadView;

    /**
     * All three views must exist in the layout, because each lookup fails fast otherwise.
     */
    public MyPerson2Holder(View view, AiPersonList2Fragment fragment, ViewPager2 viewPager2) {
        super(view);
        this.fragment = fragment;
        this.pager = viewPager2;
        View iconFound = view.findViewById(ViewIds.iv_my_person2_item_src);
        Intrinsics.checkNotNullExpressionValue(iconFound, "findViewById(...)");
        this.itemIconView = (ImageView) iconFound;
        View deleteFound = view.findViewById(ViewIds.v_person2_my_delete);
        Intrinsics.checkNotNullExpressionValue(deleteFound, "findViewById(...)");
        this.deleteView = deleteFound;
        View downloadFound = view.findViewById(ViewIds.v_person2_my_download);
        Intrinsics.checkNotNullExpressionValue(downloadFound, "findViewById(...)");
        this.downloadView = downloadFound;
    }

    public static final void onDeleteClick(int position, ViewPager2 viewPager2, AiPersonList2Fragment fragment, ImageTabDataItem item, View view) {
        Intrinsics.checkNotNullParameter(viewPager2, "$viewPager");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        // Example: a holder bound at position 2 opens the delete dialog only while the pager's
        // current item is 2, and any other current item drops the tap.
        if (position == viewPager2.getCurrentItem()) {
            AiPersonList2Fragment.runShowDeleteDialog(fragment, item);
        }
    }

    public static final void onDownloadClick(int position, ViewPager2 viewPager2, AiPersonList2Fragment fragment, ImageTabDataItem item, View view) {
        Intrinsics.checkNotNullParameter(viewPager2, "$viewPager");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        if (position == viewPager2.getCurrentItem()) {
            AiPersonList2Fragment.runShowAiGenCover(fragment, item);
        }
    }


    @Override
    public void bind(ImageTabDataItem item, final int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        final ImageTabDataItem item2 = item;
        ImageView imageView = this.itemIconView;
        String imgUrl = item2.imgUrl;
        // The signature stays null when imgUrl is not an existing file, so such paths load without
        // a file-based signature.
        String sign = null;
        if (imgUrl.length() > 0) {
            File file = new File(imgUrl);
            // cache signature that changes whenever the file changes
            if (file.exists()) {
                // The leading empty string makes + join the values as text instead of adding them.
                // For example, lastModified 1000, length 20 and id 3 give "1000203", so a
                // rewritten file yields a new signature.
                sign = "" + file.lastModified() + file.length() + item2.id;
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Clearing first cancels any Glide request still pending from this recycled view's
            // earlier item, so an old image cannot arrive after the new one.
            Glide.with(imageView).clear(imageView);
            ImageLoader.loadImageWithCallback$default(imageView.getContext(), imgUrl, imageView, sign, null, 16, null);
        } else {
            // Placeholder icons use FIT_CENTER, while loaded images use the CENTER_CROP set above.
            this.itemIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (item2.isFail()) {
                this.itemIconView.setImageResource(DrawableIds.ic_load_image_error);
            } else {
                this.itemIconView.setImageResource(DrawableIds.ic_loading_image);
                // Only the empty, not-failed case starts a load, so a failed item keeps its error
                // icon instead of retrying on every bind.
                AiPersonList2Fragment.loadItemDefaults$default(this.fragment, item2, position, false, null, 8, null);
            }
        }
        this.deleteView.setOnClickListener(DebouncedClickListener.companion.wrap(view -> MyPerson2Holder.onDeleteClick(position, this.pager, this.fragment, item2, view)));
        this.downloadView.setOnClickListener(DebouncedClickListener.companion.wrap(view -> MyPerson2Holder.onDownloadClick(position, this.pager, this.fragment, item2, view)));
    }
}
