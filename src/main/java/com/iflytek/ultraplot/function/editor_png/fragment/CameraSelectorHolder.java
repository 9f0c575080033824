/*
 * Binds the grid cell that opens the camera. A click first asks the owning fragment whether input
 * is intercepted; if not, it starts the camera through ImageLoader and stores the returned file on
 * the fragment so that fragment's activity-result handler can pick it up.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import app.util.ImageLoader;

import photo.data.PhotoDataItem;

import com.iflytek.ultraplot.R;

import app.ui.BaseViewHolder;

public final class CameraSelectorHolder extends BaseViewHolder<PhotoDataItem> {
    public final View cameraView;
    public final SecondPicPhotoPhotoFragment fragment;
    public final SecondPicPhotoPhotoFragment targetFragment;

    public CameraSelectorHolder(View view, SecondPicPhotoPhotoFragment fragment,
            SecondPicPhotoPhotoFragment targetFragment) {
        super(view);
        this.cameraView = view;
        this.fragment = fragment;
        this.targetFragment = targetFragment;
    }

    /**
     * Request code 101 passed here is the same value SecondPicPhotoPhotoFragment.onActivityResult
     * checks before it reads the stored camera file.
     */
    public static final void onCameraClick(SecondPicPhotoPhotoFragment fragment, SecondPicPhotoPhotoFragment targetFragment, View view) {
        if (SecondPicPhotoPhotoFragment.checkIntercept(fragment)) {
            return;
        }

        SecondPicPhotoPhotoFragment.setCameraFile(fragment, ImageLoader.openCamera(targetFragment, null, 101, null, 8, null));
    }

    @Override
    public void bind(PhotoDataItem photoDataItem, int i10) {
        this.cameraView.setBackgroundResource(R.color.color_primary_gray_normal);
        this.cameraView.setOnClickListener(view -> onCameraClick(this.fragment, this.targetFragment, view));
    }

}
