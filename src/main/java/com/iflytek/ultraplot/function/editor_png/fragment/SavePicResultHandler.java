/*
 * Finishes saving a picture: copies the received file to the cache, inserts that copy into the
 * gallery and shows a success or failure message. It then deletes the cache copy, the temporary
 * path and the received file, and hides loading.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;

import app.storage.FileUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.io.File;

import app.res.StringIds;

import kotlin.Unit;

import app.util.FileHelper;

public final class SavePicResultHandler extends Lambda implements Function1 {
    public final FragmentActivity activity;
    public final EditorFabricFragment owner;
    public final String tempPath;

    public SavePicResultHandler(FragmentActivity activity, EditorFabricFragment owner, String tempPath) {
        super(1);
        this.activity = activity;
        this.owner = owner;
        this.tempPath = tempPath;
    }

    @Override
    public Object invoke(Object o) {
        handleSavedFile((File) o);
        return Unit.INSTANCE;
    }

    public final void handleSavedFile(File file) {
        // Stays false for a null file or a failed gallery insert; both lead to the failure
        // message.
        boolean insertImageToGallery = false;
        if (file != null) {
            String copy = FileHelper.copyToCache(file.getAbsolutePath());
            // A non-null return from the gallery insert counts as success.
            if (FileUtils.insertImageToGallery(this.activity, copy) != null) {
                this.owner.showSuccessRes(StringIds.str_pic_save_success);
                insertImageToGallery = true;
            }
            FileUtils.deleteFileByPath(copy);
        }
        if (!insertImageToGallery) {
            this.owner.showErrorRes(StringIds.str_pic_save_fail);
        }
        // This cleanup and the loading hide run on both outcomes.
        FileUtils.deleteFileByPath(this.tempPath);
        FileUtils.deleteFile(file);
        EditorFabricFragment.hideLoading(this.owner);
    }
}
