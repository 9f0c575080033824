/*
 * Binds the fixed camera cell of the photo grid. It paints the cell gray and gives it the shared
 * cell height. On tap it opens the camera through MediaHelper with request code 101 and stores the
 * returned file in the fragment's cameraFile, so onActivityResult can import the photo.
 */
package com.iflytek.ultraplot.function.photo.fragment;

import android.view.View;
import android.view.ViewGroup;

import app.ui.BaseViewHolder;

import app.res.ColorRes;

import app.util.MediaHelper;

import app.util2.ResUtils;

import photo.data.PhotoDataItem;

public final class CameraItemHolder extends BaseViewHolder<PhotoDataItem> {
    private final View cameraView;
    private final int itemHeight;
    private final PhotoSelector2Fragment fragment;

    public CameraItemHolder(View cameraView, int itemHeight, PhotoSelector2Fragment fragment) {
        super(cameraView);
        this.cameraView = cameraView;
        this.itemHeight = itemHeight;
        this.fragment = fragment;
    }

    @Override
    public void bind(PhotoDataItem item, int position) {
        cameraView.setBackgroundColor(ResUtils.getColor(ColorRes.color_primary_gray_title));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        cameraView.setLayoutParams(params);
        cameraView.setOnClickListener(this::onCameraClick);
    }

    /**
     * The file is assigned before the camera returns, and onActivityResult reads it back when
     * result 101 arrives; if it is null at that point, the result is dropped.
     */
    private final void onCameraClick(View view) {
        // 101 is handled in PhotoSelector2Fragment.onActivityResult
        fragment.cameraFile = MediaHelper.openCamera$default(fragment, null, 101, null, 8, null);
    }
}
