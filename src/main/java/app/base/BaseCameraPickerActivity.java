/*
 * Base fragment that turns a camera shot or a gallery pick into a cached File and hands it to the
 * subclass's processFileCacheExport. The three result launchers are registered in the constructor,
 * which is before the fragment is created, as activity-result registration requires. In the camera
 * flow, handleCameraPermissionState records which rationale text to use, then either launches the
 * camera or requests permission. A denied request either shows the rationale dialog again or opens
 * app settings. Camera and picker launches both wait for an account login check, and the camera
 * writes into a fresh cache-file Uri kept in photoUri.
 */
package app.base;

import android.app.Dialog;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.fragment.app.FragmentActivity;

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;
import androidx.activity.result.contract.ActivityResultContracts.TakePicture;

import account.AccountManager;

import app.dialog.CustomTipDialog;
import kotlin.jvm.internal.Intrinsics;
import app.res.StringIds;
import app.util.PermissionUtils;
import app.util.UriUtils;
import app.util2.ResUtils;

import app.storage.FileUtils;

import app.util.PermissionUtils;

import java.io.File;
import app.tools.BaseFragment;

public abstract class BaseCameraPickerActivity extends BaseFragment {
    /**
     * Chooses the rationale text: true shows the second camera tip string. It is set only by
     * handleCameraPermissionState.
     */
    public boolean cameraPermissionFlag;
    /**
     * Only the latest rationale dialog is kept. showCameraDialog dismisses the previous one, and
     * onDestroyView dismisses the current one.
     */
    public CustomTipDialog permissionDialog;
    /**
     * Target of the latest camera launch. It is read back on success because TakePicture returns
     * only a Boolean, not the Uri.
     */
    public Uri photoUri;
    public final ActivityResultLauncher<PickVisualMediaRequest> photoPickerExportLauncher;
    public final ActivityResultLauncher<Uri> cameraLauncher;
    public final ActivityResultLauncher<String> cameraPermissionLauncher;

    public BaseCameraPickerActivity() {
        // Each lambda forwards to a static handler with this fragment as its first argument.
        photoPickerExportLauncher = registerForActivityResult(new PickVisualMedia(), uri -> photoPickerLauncher$lambda$0(this, uri));
        cameraLauncher = registerForActivityResult(new TakePicture(), bool -> cameraLauncher$lambda$1(this, bool));
        cameraPermissionLauncher = registerForActivityResult(new RequestPermission(), bool -> cameraPermissionLauncher$lambda$2(this, bool));
    }

    public abstract void processFileCacheExport(File file);

    public static final void photoPickerLauncher$lambda$0(BaseCameraPickerActivity baseCameraPickerActivity, Uri uri) {
        Intrinsics.checkNotNullParameter(baseCameraPickerActivity, "this$0");
        baseCameraPickerActivity.log("photoPickerExportLauncher,data:" + uri);
        // A null Uri means the picker closed without a choice, so nothing is copied.
        if (uri != null) {
            UriUtils.copyUriToCacheAsync(uri, false, new PickerExportAdapter(baseCameraPickerActivity));
        }
    }

    public static final void cameraLauncher$lambda$1(BaseCameraPickerActivity baseCameraPickerActivity, Boolean bool) {
        Intrinsics.checkNotNullParameter(baseCameraPickerActivity, "this$0");
        Intrinsics.checkNotNull(bool);
        // False means no picture was saved, so photoUri is ignored and nothing is exported.
        if (bool) {
            baseCameraPickerActivity.log("cameraLauncher,data:" + baseCameraPickerActivity.photoUri);
            Uri uri = baseCameraPickerActivity.photoUri;
            if (uri != null) {
                // The copy runs asynchronously, and CameraExportAdapter delivers the cached File
                // to processFileCacheExport.
                UriUtils.copyUriToCacheAsync(uri, true, new app.base.CameraExportAdapter(baseCameraPickerActivity));
            }
        }
    }

    private final Uri createCameraUri() {
        // The timestamped name, such as camera_<millis>.jpg in the cache directory, keeps each
        // shot's file distinct.
        Uri uri = UriUtils.fileToUri(new File(FileUtils.getCacheDirectory(), "camera_" + System.currentTimeMillis() + ".jpg"));
        this.photoUri = uri;
        return uri;
    }

    private final void launchCamera() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The camera launches only when checkLogin runs this callback, and each launch replaces
        // photoUri.
        AccountManager.Companion.getInstance().checkLogin(activity, () -> {
            Uri uri = createCameraUri();
            if (uri != null) {
                cameraLauncher.launch(uri);
            }
        });
    }

    public static final void cameraPermissionLauncher$lambda$2(BaseCameraPickerActivity baseCameraPickerActivity, Boolean bool) {
        Intrinsics.checkNotNullParameter(baseCameraPickerActivity, "this$0");
        Intrinsics.checkNotNull(bool);
        if (bool.booleanValue()) {
            baseCameraPickerActivity.launchCamera();
        } else {
            FragmentActivity activity = baseCameraPickerActivity.getActivity();
            if (activity != null) {
                // When a rationale should be shown, the dialog opens. Its confirm action calls
                // requestCameraPermissionDefault with mask 2, which gives z false and runnable
                // null, so it goes straight to the system request. Otherwise app settings are
                // opened instead.
                if (PermissionUtils.shouldShowRationale(new String[]{"android.permission.CAMERA"}, activity)) {
                    showCameraDialogDefault(baseCameraPickerActivity, () -> requestCameraPermissionDefault(baseCameraPickerActivity, false, null, 2, (Object) null), null, baseCameraPickerActivity.cameraPermissionFlag, 2, null);
                } else {
                    PermissionUtils.openAppSettings(activity);
                }
            }
        }
    }

    private final void showCameraDialog(Runnable runnable, Runnable runnable2, boolean z) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Dialog dialog = this.permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        CustomTipDialog customTipDialog = new CustomTipDialog(activity, 0, 2, null);
        customTipDialog.show();
        // When z is true, the second camera tip text is used. Confirm runs runnable and cancel
        // runs runnable2, and each is skipped when null.
        customTipDialog.setContent(ResUtils.getString(z ? StringIds.str_permission_camera_tip_two : StringIds.str_permission_camera_tip), false).setTitle(ResUtils.getString(StringIds.str_permission_camera_title)).setConfirmText(StringIds.to_set).setCancelText(StringIds.cancel).setOnConfirm(() -> showCameraDialog$lambda$3(runnable)).setOnCancel(() -> showCameraDialog$lambda$4(runnable2));
        this.permissionDialog = customTipDialog;
    }

    /**
     * The mask bits pick defaults: 1 nulls runnable, 2 nulls runnable2, and 4 forces z to false.
     * Any non-null obj throws. For example, mask 2 keeps runnable and z and drops runnable2.
     */
    public static void showCameraDialogDefault(BaseCameraPickerActivity baseCameraPickerActivity, Runnable runnable, Runnable runnable2, boolean z, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showCameraDialog");
        }
        if ((mask & 1) != 0) {
            runnable = null;
        }
        if ((mask & 2) != 0) {
            runnable2 = null;
        }
        if ((mask & 4) != 0) {
            z = false;
        }
        baseCameraPickerActivity.showCameraDialog(runnable, runnable2, z);
    }

    private static final void showCameraDialog$lambda$3(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static final void showCameraDialog$lambda$4(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Without permission, mask 3 sets z to true and runnable to null. The rationale dialog
     * therefore appears first, and its confirm action launches the system request.
     */
    public final void handleCameraPermissionState(boolean z) {
        this.cameraPermissionFlag = z;
        if (PermissionUtils.hasCameraPermission(this)) {
            launchCamera();
        } else {
            requestCameraPermissionDefault(this, false, null, 3, null);
        }
    }

    /**
     * The runnable runs before the picker opens, and both wait for the login check.
     */
    public final void launchPhotoPickerExport(Runnable runnable) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AccountManager.Companion.getInstance().checkLogin(activity, () -> {
            if (runnable != null) {
                runnable.run();
            }
            launchPhotoPicker();
        });
    }

    public final void launchPhotoPicker() {
        // Restricts the picker to images; the result arrives in photoPickerLauncher$lambda$0.
        photoPickerExportLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(PickVisualMedia.ImageOnly.INSTANCE).build());
    }

    /**
     * Bit 1 of mask drops runnable; any non-null obj throws.
     */
    public static void launchPhotoPickerExport$default(BaseCameraPickerActivity baseCameraPickerActivity, Runnable runnable, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: launchPhotoPickerExport");
        }
        if ((mask & 1) != 0) {
            runnable = null;
        }
        baseCameraPickerActivity.launchPhotoPickerExport(runnable);
    }

    /**
     * When z is true, the rationale dialog comes first. In both branches a supplied runnable
     * replaces the system permission request rather than preceding it.
     */
    public final void requestCameraPermission(boolean z, Runnable runnable) {
        if (z) {
            showCameraDialogDefault(this, () -> {
                if (runnable != null) {
                    runnable.run();
                } else {
                    cameraPermissionLauncher.launch("android.permission.CAMERA");
                }
            }, null, this.cameraPermissionFlag, 2, null);
            return;
        }
        if (runnable != null) {
            runnable.run();
        } else {
            cameraPermissionLauncher.launch("android.permission.CAMERA");
        }
    }

    /**
     * Unlike showCameraDialogDefault, bit 1 here forces z to true; bit 2 nulls runnable. Any
     * non-null obj throws.
     */
    public static void requestCameraPermissionDefault(BaseCameraPickerActivity baseCameraPickerActivity, boolean z, Runnable runnable, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestCameraPermission");
        }
        if ((mask & 1) != 0) {
            z = true;
        }
        if ((mask & 2) != 0) {
            runnable = null;
        }
        baseCameraPickerActivity.requestCameraPermission(z, runnable);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed together with the view so the dialog does not outlive it. The field still
        // holds the dismissed dialog afterwards.
        Dialog dialog = this.permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
