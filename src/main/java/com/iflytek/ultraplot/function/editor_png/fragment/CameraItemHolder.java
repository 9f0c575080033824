/*
 * Binds the grid's camera cell: a click asks AccountManager to check login with the activity, and
 * the Runnable it is given opens the owning fragment's photo picker, limited to images. The picked
 * result is handled by the launcher callback that the fragment registered, not by this holder.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.fragment.app.FragmentActivity;

import account.AccountManager;

import com.iflytek.ultraplot.core.constants.pojo.WaterMarkDataItem;

import contract.PhotoPickerContract;

import app.ui.BaseViewHolder;

public final class CameraItemHolder extends BaseViewHolder<WaterMarkDataItem> {
    public final View clickView;
    public final FragmentActivity activity;
    public final SecondSignedSignedFragment fragment;

    public CameraItemHolder(View view, FragmentActivity fragmentActivity, SecondSignedSignedFragment fragment2) {
        super(view);
        this.clickView = view;
        this.activity = fragmentActivity;
        this.fragment = fragment2;
    }

    /**
     * The picker opens only through checkLogin's Runnable, so AccountManager decides whether and
     * when it runs; the clicked view is not used.
     */
    public static final void onCameraClick(FragmentActivity fragmentActivity,
            final SecondSignedSignedFragment secondSignedSignedFragment, View view) {
        AccountManager.Companion.getInstance().checkLogin(fragmentActivity, new Runnable() {
            @Override
            public final void run() {
                launchPhotoPicker(secondSignedSignedFragment);
            }
        });
    }

    /**
     * Reuses the launcher that the fragment registered in its constructor, so each picked image
     * reaches that fragment's onPhotoPicked.
     */
    public static final void launchPhotoPicker(SecondSignedSignedFragment secondSignedSignedFragment) {
        SecondSignedSignedFragment.getPhotoLauncher(secondSignedSignedFragment)
                .launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(PhotoPickerContract.ImageOnlyMode.INSTANCE).build());
    }

    @Override
    public void bind(WaterMarkDataItem waterMarkDataItem, int index) {
        final FragmentActivity fragmentActivity = this.activity;
        final SecondSignedSignedFragment secondSignedSignedFragment = this.fragment;
        this.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CameraItemHolder.onCameraClick(fragmentActivity, secondSignedSignedFragment, view);
            }
        });
    }
}
