/*
 * Receives content shared into the app and opens it as an image in the editor. After a login
 * check, handleShareIntent takes the shared Uri, lets UriUtils copy it to the cache in the
 * background, and its callback hands the file to openImportedFile, which copies it again,
 * validates it, checks the storage limit and starts EditorPngActivity. The storageDialogShown
 * field links the two methods: openImportedFile sets it before the callback decides whether to
 * finish, so the activity stays open only while the storage-limit dialog needs it.
 */
package com.iflytek.ultraplot.function.other.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.StringIds;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.StorageLimitDialogs;
import app.util.UrlOpener;
import app.util.UriUtils;

import kotlin.Unit;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.login.activity.LoginActivity;

import account.AccountManager;

import app.storage.FileUtils;

public final class ImportImageActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    private boolean storageDialogShown;

    @Override
    public String getPageName() {
        return "ImportImageActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session the shared intent is not handled at all: login is started and this
        // activity finishes before handleShareIntent is reached.
        if (AccountManager.Companion.getInstance().needsLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("key_jump_main_flag", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            UrlOpener.startActivityWithAnim(this, intent);
            finish();
            return;
        }
        handleShareIntent(getIntent());
    }

    public final void handleShareIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Only ACTION_SEND is handled; for any other action nothing is copied and the activity is
        // not finished by this method.
        String action = intent.getAction();
        intent.getType();
        ClipData clipData = intent.getClipData();
        // Stays true unless the shared file could not be read; then finishing is posted after the error toast
        BooleanRef finishNow = new BooleanRef();
        finishNow.element = true;
        if (Intrinsics.areEqual(Intent.ACTION_SEND, action)) {

            Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            // Some senders put the content only in ClipData, so the first clip item's Uri is used
            // when EXTRA_STREAM is absent.
            if (fileUri == null && clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                fileUri = item.getUri();
            }

            // The callback may run after resolution finishes; it ends the activity, either
            // directly or posted after the error toast, unless the storage-limit dialog is shown.
            UriUtils.copyUriToCacheAsync$default(fileUri, false, file -> {
                if (file != null) {
                    String path = ((java.io.File) file).getAbsolutePath();
                    openImportedFile(path);
                } else {
                    finishNow.element = false;
                    showErrorRes(StringIds.toast_import_file_error);
                }
                if (!finishNow.element) {
                    postToMain(this, () -> finish());
                } else if (!storageDialogShown) {
                    finish();
                }
                return Unit.INSTANCE;
            }, 2, null);
        }
    }

    public final void openImportedFile(String path) {
        // The file from the async copy is copied once more and the first copy is deleted, so only
        // the copy returned here remains on disk.
        String copied = FileHelper.copyToCache(path);
        FileUtils.deleteFile2(path);
        // A null or empty path means the second copy failed; the activity finishes here, and the
        // callback's own finish call follows on return.
        if (copied == null || copied.length() == 0) {
            showErrorRes(StringIds.toast_import_file_error);
            finish();
            return;
        }
        // A result of 0 means the image passed; any other value is shown through showErrorRes and
        // the copy is deleted, and the callback then finishes the activity because finishNow stays
        // true and no dialog is shown.
        int error = ImageLoader.INSTANCE.validateImage(copied, true);
        if (error != 0) {
            showErrorRes(error);
            FileUtils.deleteFile2(copied);
            return;
        }
        // When the storage-limit dialog is shown, the editor is not opened, the cached copy is
        // deleted and the activity stays open for the dialog, which ends it with either button.
        if (StorageLimitDialogs.checkStorageLimit(this, false, this::finish, this::finish)) {
            storageDialogShown = true;
            FileUtils.deleteFile2(copied);
            return;
        }
        // The editor receives the surviving cached copy as "path"; this activity is finished by
        // the callback right after this returns.
        Intent intent = new Intent(this, EditorPngActivity.class);
        intent.putExtra("from", "create");
        intent.putExtra("path", copied);
        intent.putExtra("fid", "create_default");
        intent.putExtra("key_jump_main_flag", true);
        UrlOpener.startActivityWithAnim(this, intent);
    }

    public static final void openImportedFile(ImportImageActivity activity, String path) {
        activity.openImportedFile(path);
    }

    /**
     * Going through the activity's post defers the action past the current callback, so the error
     * toast is issued before finish runs.
     */
    public static final void postToMain(ImportImageActivity activity, Runnable action) {
        activity.post(action);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
