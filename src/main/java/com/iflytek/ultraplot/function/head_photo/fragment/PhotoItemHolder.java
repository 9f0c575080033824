/*
 * Binds one ImageDataItem to a row of two image cells that show the same picture, the second at
 * half opacity, each half the recycler's content width wide. It resizes cells through the owning
 * fragment's helpers, shows or hides two check marks from the item's check status, forwards clicks
 * on unchecked items to the fragment, and clears Glide loads when recycled.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;
import app.res.ViewIds;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import app.ui.BaseViewHolder;

public final class PhotoItemHolder extends BaseViewHolder<ImageDataItem> {
    public final CustomTypeRecyclerView<ImageDataItem> recyclerView;
    public final View itemLayout;
    public final FragmentActivity activity;

    public final int spacing;
    public final HeadPhotoMine2Fragment fragment;
    public final ImageView photoView1;
    public final ImageView checkView1;
    public final ImageView photoView2;
    public final ImageView checkView2;
    /**
     * Screen width minus the recycler's start and end padding, set in the constructor and
     * refreshed by bind when the screen width changes, for example after rotation; halfWidth is
     * that value divided by two, rounding down.
     */
    public int contentWidth;
    public int halfWidth;
    public PhotoItemHolder(CustomTypeRecyclerView<ImageDataItem> recyclerView, View itemView, FragmentActivity activity, int spacing, HeadPhotoMine2Fragment fragment) {
        super(itemView);
        this.recyclerView = recyclerView;
        this.itemLayout = itemView;
        this.activity = activity;
        this.spacing = spacing;
        this.fragment = fragment;

        this.contentWidth = UtilsBridge.getScreenWidth() - this.recyclerView.getPaddingStart() - recyclerView.getPaddingEnd();
        this.halfWidth = contentWidth / 2;

        View found = itemView.findViewById(ViewIds.iv_head_photo_1);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.photoView1 = (ImageView)found;
        found = itemView.findViewById(ViewIds.iv_head_photo_check_1);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.checkView1 = (ImageView)found;
        found = itemView.findViewById(ViewIds.iv_head_photo_2);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.photoView2 = (ImageView)found;
        found = itemView.findViewById(ViewIds.iv_head_photo_check_2);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.checkView2 = (ImageView)found;
    }



    @Override
    public void recycle() {
        // Glide.with fails for a destroyed activity, so the clear is skipped once the activity is
        // gone.
        if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(this.activity)) {
            Glide.with(this.activity).clear(this.photoView1);
            Glide.with(this.activity).clear(this.photoView2);
        }

    }


    @Override
    public void bind(ImageDataItem item, final int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        int width = UtilsBridge.getScreenWidth() - this.recyclerView.getPaddingStart() - this.recyclerView.getPaddingEnd();
        if (width != this.contentWidth) {
            this.contentWidth = width;
            this.halfWidth = contentWidth / 2;
        }

        // Example: a 1080 px screen with 24 px padding on each side gives contentWidth 1032 and
        // halfWidth 516; with a spacing of 36 px each cell is 516 wide and 552 tall.
        width = this.halfWidth;
        int height = width + this.spacing;
        HeadPhotoMine2Fragment.access$setViewSize(this.fragment, this.photoView1, width, height);
        HeadPhotoMine2Fragment.access$setViewSize(this.fragment, this.photoView2, this.halfWidth, height);
        int imgRes = item.imgRes;
        // A resource id of 0 leaves both image views as they were.
        if (imgRes != 0) {
            this.photoView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.photoView1.setImageResource(imgRes);
            this.photoView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.photoView2.setAlpha(0.5F);
            this.photoView2.setImageResource(imgRes);
        }

        int checkStatus = item.getCheckStatus();
        // Captured at bind time, so a click only reaches onPhotoSelected for items whose status
        // was -1 when bound.
        boolean unchecked = checkStatus == -1;
        this.itemLayout.setOnClickListener((view)->{
            if (unchecked) {
                HeadPhotoMine2Fragment.access$onPhotoSelected(this.fragment, item, position);
            }
        });
        // Status 0 shows both marks unselected, 1 shows both selected, -1 makes both invisible;
        // any other value leaves the marks as the previous bind left them.
        switch (checkStatus) {
            case 0:
                HeadPhotoMine2Fragment.access$showViews(this.fragment, this.checkView1);
                this.checkView1.setSelected(false);
                HeadPhotoMine2Fragment.access$showViews(this.fragment, this.checkView2);
                this.checkView2.setSelected(false);
                break;
            case 1:
                HeadPhotoMine2Fragment.access$showViews(this.fragment, this.checkView1);
                this.checkView1.setSelected(true);
                HeadPhotoMine2Fragment.access$showViews(this.fragment, this.checkView2);
                this.checkView2.setSelected(true);
                break;
            case -1:
                HeadPhotoMine2Fragment.access$invisibleViews(this.fragment, this.checkView1);
                HeadPhotoMine2Fragment.access$invisibleViews(this.fragment, this.checkView2);
                break;
        }
    }
}
