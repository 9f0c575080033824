/*
 * Drives photo selection and camera capture, and hands each result to the subclass as a cached
 * file through processFileCacheExport. A capture begins with requestCameraPermission. A granted
 * permission leads to AccountManager's checkLogin with launchCameraCapture as its action, which
 * stores a cache-file Uri in cameraImageUri for the TakePicture launcher to write to; on success
 * onCameraResult copies that Uri via CameraExportCallback. A denial shows a tip dialog with a
 * retry when a rationale is allowed, otherwise opens the app settings. Picked photos go through
 * onPhotoPicked and PhotoExportCallback instead.
 */
package com.iflytek.ultraplot.base.activity;

import app.util2.Task;
import android.app.Dialog;
import android.net.Uri;

import app.dialog.CustomTipDialog;

import app.res.StringIds;

import app.util.PermissionUtils;
import app.util.UriUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import app.util.PermissionUtils;

import account.AccountManager;

import java.io.File;

import app.util2.ResUtils;

import app.storage.FileUtils;

public abstract class CommonPermissionActivity extends CommonBaseActivity {

    /**
     * Forwarded as the secondRequest flag to the tip dialog, where it selects the second tip text.
     */
    public boolean isSecondRequest;
    /**
     * Holds the tip dialog last shown; showCameraDialog dismisses the previous one before
     * replacing it, and onDestroy dismisses it.
     */
    public CustomTipDialog permissionDialog;
    /**
     * Kept because the TakePicture contract reports only a Boolean, so onCameraResult needs this
     * field to find the file the camera wrote.
     */
    public Uri cameraImageUri;

    public final ActivityResultLauncher<PickVisualMediaRequest> photoPickerLauncher;
    public final ActivityResultLauncher<Uri> cameraLauncher;
    public final ActivityResultLauncher<String> cameraPermissionLauncher;

    /**
     * Registering in the constructor meets the Activity Result API rule that launchers be
     * registered before the activity is started.
     */
    public CommonPermissionActivity() {

        photoPickerLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.PickVisualMedia(),
                        uri -> onPhotoPicked(CommonPermissionActivity.this, uri)
                );

        cameraLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.TakePicture(),
                        success -> onCameraResult(CommonPermissionActivity.this,success)
                );

        cameraPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                        granted -> onCameraPermissionResult(this, granted));
    }

    /**
     * A denial with a rationale allowed shows the tip dialog whose confirm button repeats the
     * system request directly; a denial without one sends the user to the app settings.
     */
    public static final void onCameraPermissionResult(CommonPermissionActivity activity, Boolean granted) {
        if (granted) {
            activity.requestStorageThenLaunch();
        } else if (PermissionUtils.shouldShowRationale(new String[]{"android.permission.CAMERA"}, activity)) {
            showCameraDialog$default(activity, new Runnable() {
                @Override
                public final void run() {
                    CommonPermissionActivity.retryCameraPermission(activity);
                }
            }, null, activity.isSecondRequest, 2, null);
        } else {
            PermissionUtils.openAppSettings(activity);
        }
    }

    public static final void retryCameraPermission(CommonPermissionActivity activity) {
        activity.requestCameraPermission(false);
    }

    // Default-argument bridge: each set bit in defaultsMask replaces the matching argument with its default.
    public static void showCameraDialog$default(CommonPermissionActivity activity, Runnable positiveAction, Runnable negativeAction, boolean secondRequest, int defaultsMask, Object marker) {
        // A non-null marker is rejected; both callers here pass null and mask 2, which only forces
        // the negative action to null.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showCameraDialog");
        }
        if ((defaultsMask & 1) != 0) {
            positiveAction = null;
        }
        if ((defaultsMask & 2) != 0) {
            negativeAction = null;
        }
        if ((defaultsMask & 4) != 0) {
            secondRequest = false;
        }
        activity.showCameraDialog(positiveAction, negativeAction, secondRequest);
    }

    /**
     * Null-tolerant, so a dialog button with no action does nothing extra when pressed.
     */
    public static final void runPositiveAction(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static final void runNegativeAction(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * A null Uri, as when the picker is dismissed without a choice, is ignored; otherwise the
     * image is copied to the cache asynchronously and the file reaches processFileCacheExport.
     */
    public static final void onPhotoPicked(CommonPermissionActivity activity, Uri data) {
        activity.logDebug("photoPickerExportLauncher,data:" + data);
        if (data != null) {
            UriUtils.copyUriToCacheAsync(data, false, new PhotoExportCallback(activity));
        }
    }

    public abstract void processFileCacheExport(File file);

    /**
     * Runs the copy only when the camera reported success and a capture Uri exists; this copy
     * passes true where the picker path passes false.
     */
    public static final void onCameraResult(CommonPermissionActivity activity, Boolean success) {
        Uri uri;
        if (success.booleanValue()) {
            activity.logDebug("cameraLauncher,data:" + activity.cameraImageUri);
            uri = activity.cameraImageUri;
            if (uri != null) {
                UriUtils.copyUriToCacheAsync(uri, true, new CameraExportCallback(activity));
            }
        }
    }

    /**
     * With secondRequest true a tip dialog comes first and its confirm button launches the system
     * request; with false the request is launched at once.
     */
    public final void requestCameraPermission(boolean secondRequest) {
        if (secondRequest) {
            showCameraDialog$default(this, new Runnable() {
                @Override
                public final void run() {
                    CommonPermissionActivity.launchCameraPermission(CommonPermissionActivity.this);
                }
            }, null, this.isSecondRequest, 2, null);
        } else {
            this.cameraPermissionLauncher.launch("android.permission.CAMERA");
        }
    }

    public static final void launchCameraPermission(CommonPermissionActivity activity) {
        activity.cameraPermissionLauncher.launch("android.permission.CAMERA");
    }

    /**
     * The tip text switches to the second-request string when secondRequest is true; the dialog is
     * shown before its texts and listeners are set.
     */
    public final void showCameraDialog(Runnable positiveAction, Runnable negativeAction, boolean secondRequest) {
        Dialog dialog = this.permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        CustomTipDialog customTipDialog = new CustomTipDialog(this, 0, 2, null);
        customTipDialog.show();
        int i = StringIds.str_permission_camera_tip;
        if (secondRequest) {
            i = StringIds.str_permission_camera_tip_two;
        }
        String string = ResUtils.getString(i);
        int i2 = StringIds.str_permission_camera_title;
        String string2 = ResUtils.getString(i2);

        customTipDialog.setContent(string, false).
                setTitleText(string2).
                setSureText(StringIds.to_set).
                setCancelText(StringIds.cancel).
                setSureListener(new Task() {
                    @Override
                    public final void execute() {
                        CommonPermissionActivity.runPositiveAction(positiveAction);
                    }
                }).
                setCancelListener(new Task() {
                    @Override
                    public final void execute() {
                        CommonPermissionActivity.runNegativeAction(negativeAction);
                    }
                });
        this.permissionDialog = customTipDialog;
    }

    /**
     * Passes launchCameraCapture to AccountManager's checkLogin as the action to run.
     */
    public final void requestStorageThenLaunch() {
        AccountManager.Companion.getInstance().checkLogin(this, new Runnable() {
            @Override
            public final void run() {
                CommonPermissionActivity.launchCameraCapture(CommonPermissionActivity.this);
            }
        });
    }

    /**
     * If no Uri could be made, the camera is not launched.
     */
    public static final void launchCameraCapture(CommonPermissionActivity activity) {
        Uri createCameraImageUri = activity.createCameraImageUri();
        if (createCameraImageUri != null) {
            activity.cameraLauncher.launch(createCameraImageUri);
        }
    }

    /**
     * Names the file with the current time in milliseconds, as camera_<millis>.jpg in the cache
     * directory, and records the Uri before returning it.
     */
    public final Uri createCameraImageUri() {
        Uri fileToUri = UriUtils.fileToUri(new File(FileUtils.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg"));
        this.cameraImageUri = fileToUri;
        return fileToUri;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
