/*
 * Runs the runtime permission flow for the storage, photo, camera and audio request codes, from
 * either an Activity or a Fragment. A request maps the code to permissions and grants at once when
 * they are already held; otherwise it shows a rationale dialog. Confirming that dialog stores the
 * callback in pendingCallbacks and then either asks the system or, once a permanent refusal has
 * been recorded, opens the app's settings page. The screen must forward its permission result to
 * onRequestPermissionsResult, which settles the stored callback, removes it and records refusals
 * in SpUtils keys per request code. The rationale dialog and its activity are tracked through
 * static weak references so they can be dismissed later.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.dialog.CustomTipDialog;
import app.res.StringIds;
import app.util2.EditTextUtils;
import app.util2.ResUtils;
import app.util2.SpUtils;
import app.util2.ToastType;
import app.util2.ToastUtils;
import logging.Logger2;

public class PermissionUtils {
    /**
     * Weak references keep these static fields from holding the dialog or the activity alive after
     * the screen is gone.
     */
    public static WeakReference<Dialog> dialogRef;
    public static WeakReference<Activity> activityRef;

    // 系统存储权限
    public static final String[] storagePermissions;
    public static final String[] cameraPermissions;
    public static final String[] audioPermissions;
    /**
     * Callbacks waiting for a system result, keyed by request code; a new request with the same
     * code replaces the waiting one.
     */
    public static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();

    static {
        storagePermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        cameraPermissions = new String[]{Manifest.permission.CAMERA};
        audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * 权限状态
     */
    public enum PermissionState {
        /**
         * PARTIAL is reported only on API 34+, when just the user-selected visual media access is
         * held.
         */
        FULL, PARTIAL, DENIED
    }

    // 权限请求码

    private static final int REQ_STORAGE = 1000;
    /**
     * Request codes also serve as keys for pendingCallbacks and as suffixes of the stored refusal
     * flags.
     */
    private static final int REQ_PHOTO = 1001;
    private static final int REQ_CAMERA = 1002;
    private static final int REQ_AUDIO = 1003;
    /**
     * Maps a code to the permissions to check and request. Photo depends on the OS: API 34+ asks
     * for READ_MEDIA_IMAGES plus READ_MEDIA_VISUAL_USER_SELECTED, API 33 for READ_MEDIA_IMAGES
     * only, and older versions reuse the storage pair. Unknown codes get an empty array, and the
     * request methods treat an empty array as all granted.
     */
    public static String[] getPermissionsFor(int reqCode) {
        switch (reqCode) {
            case REQ_STORAGE:
                return storagePermissions;
            case REQ_PHOTO:
                // 适配现代 Android 版本（API 33+）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // API 34+
                    return new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                    };
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // API 33+
                    return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                } else {
                    // 兼容旧版本（API 32 及以下）
                    return storagePermissions;
                }
            case REQ_CAMERA:
                return cameraPermissions;
            case REQ_AUDIO:
                return audioPermissions;
            default:
                return new String[0];
        }
    }

    public static void requestPhotoPermission(Activity activity, Runnable onGranted) {
        requestPhotoPermissionWithTip(activity, onGranted, null);
    }

    /**
     * The caller's tipText is passed in the settingTip slot, so it replaces the dialog body
     * (tips[0]) while the title keeps the default from getTipStrings.
     */
    public static void requestPhotoPermissionWithTip(Activity activity, Runnable onGranted, String tipText) {
        requestPermissionsActivityWithTip(activity, REQ_PHOTO, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (onGranted != null) {
                    onGranted.run();
                }
            }

            @Override
            public void onDenied() {
                showNeedPermissionTip();
            }
        }, null, tipText);
    }


    public static void showNeedPermissionTip() {
        ToastUtils.showResource(StringIds.tip_need_permission, ToastType.WARNING);
    }
    /**
     * Activity entry point. The storage code is granted outright on API 33+ before anything is
     * checked. Photo uses getPermissionState, so PARTIAL counts as granted; other codes need every
     * permission granted, e.g. an audio request without RECORD_AUDIO shows the dialog. An empty
     * settingTip or tipText falls back to getTipStrings. The confirm path calls doRequestActivity
     * and the cancel path calls ignoreActivityRequest.
     */
    public static void requestPermissionsActivityWithTip(Activity activity, int reqCode, PermissionCallback cb, String tipText, String settingTip) {
        String[] permission = getPermissionsFor(reqCode);
        // android13 暂时不需要存储权限
        if ((reqCode == REQ_STORAGE) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
            cb.onGranted();
            return;
        }
        // 检查权限状态
        if (isPhotoRequestCode(reqCode)) {
            // 特殊处理照片权限（支持部分权限）
            PermissionState state = getPermissionState(activity);
            if (state == PermissionState.DENIED) {
                String[] tips = getTipStrings(reqCode);
                showRationaleDialog(activity, EditTextUtils.isEmpty(settingTip) ? tips[0] : settingTip, EditTextUtils.isEmpty(tipText) ? tips[1] : tipText, () -> {
                    doRequestActivity(reqCode, cb, permission, activity);
                }, () -> {
                    ignoreActivityRequest();
                });
            } else {
                cb.onGranted();
            }
        } else {
            boolean allGranted = true;
            for (String p : permission) {
                if (!isPermissionGranted(activity, p)) {
                    allGranted = false;
                    break;
                }
            }
            if (!allGranted) {
                String[] tips = getTipStrings(reqCode);
                showRationaleDialog(activity, EditTextUtils.isEmpty(settingTip) ? tips[0] : settingTip, EditTextUtils.isEmpty(tipText) ? tips[1] : tipText, () -> {
                    doRequestActivity(reqCode, cb, permission, activity);
                }, () -> {
                    ignoreActivityRequest();
                });
            } else {
                cb.onGranted();
            }
        }
    }
    /**
     * Registers cb before anything else so handlePermissionResult can find it. The _1_ flag is
     * only logged. When the _2_ flag is set from an earlier permanent refusal, the user is sent to
     * the settings page instead of the system prompt.
     */
    public static void doRequestActivity(int reqCode, PermissionCallback cb, String[] permission, Activity activity) {
        pendingCallbacks.put(reqCode, cb);
        String permissionKey = "permission_requested_1_" + reqCode;
        String permissionKey2 = "permission_requested_2_" + reqCode;
        boolean hadDeny = SpUtils.getDefault().getBooleanOrDefault(permissionKey, false);
        boolean hadDeny2 = SpUtils.getDefault().getBooleanOrDefault(permissionKey2, false);
        Logger2.i("PermissionUtils", "requestPermissions hadDeny1:" + hadDeny + "hadDeny2:" + hadDeny2 + ", shouldShowRationale:" + shouldShowRationale(permission, activity) + ",requestCode:" + reqCode);
        if (hadDeny2) {
            openAppSettings(activity);
        } else {
            ActivityCompat.requestPermissions(activity, permission, reqCode);
        }
    }


    /**
     * Cancelling the rationale dialog ends here, so neither onGranted nor onDenied is called.
     */
    public static void ignoreActivityRequest() {

    }

    /**
     * Uses the default dialog texts from getTipStrings.
     */
    public static void requestPermissionsFragment(Fragment fragment, int reqCode, PermissionCallback cb) {
        requestPermissionsFragmentWithTip(fragment, reqCode, cb, null, null);
    }
    /**
     * Same flow as requestPermissionsActivityWithTip, but the request goes through the fragment,
     * so the result arrives in the fragment's callback. A fragment with no activity gets onGranted
     * at once, without any check.
     */
    public static void requestPermissionsFragmentWithTip(Fragment fragment, int reqCode, PermissionCallback cb, String tipText, String settingTip) {
        String[] permission = getPermissionsFor(reqCode);
        Activity activity = fragment.getActivity();
        if (activity == null) {
            cb.onGranted();
            return;
        }
        // android13 暂时不需要存储权限
        if ((reqCode == REQ_STORAGE) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
            cb.onGranted();
            return;
        }
        // 检查权限状态
        if (isPhotoRequestCode(reqCode)) {
            // 特殊处理照片权限（支持部分权限）
            PermissionState state = getPermissionState(activity);
            if (state == PermissionState.DENIED) {
                String[] tips = getTipStrings(reqCode);
                showRationaleDialog(activity, EditTextUtils.isEmpty(settingTip) ? tips[0] : settingTip, EditTextUtils.isEmpty(tipText) ? tips[1] : tipText, () -> {
                    doRequestFragment(reqCode, cb, permission, activity, fragment);
                }, () -> {
                    ignoreFragmentRequest();
                });
            } else {
                cb.onGranted();
            }
        } else {
            boolean allGranted = true;
            for (String p : permission) {
                if (!isPermissionGranted(activity, p)) {
                    allGranted = false;
                    break;
                }
            }
            if (!allGranted) {
                String[] tips = getTipStrings(reqCode);
                showRationaleDialog(activity, EditTextUtils.isEmpty(settingTip) ? tips[0] : settingTip, EditTextUtils.isEmpty(tipText) ? tips[1] : tipText, () -> {
                    doRequestFragment(reqCode, cb, permission, activity, fragment);
                }, () -> {
                    ignoreFragmentRequest();
                });
            } else {
                cb.onGranted();
            }
        }
    }
    /**
     * Mirrors doRequestActivity; only the final request goes through fragment.requestPermissions.
     */
    public static void doRequestFragment(int reqCode, PermissionCallback cb, String[] permission, Activity activity, Fragment fragment) {
        pendingCallbacks.put(reqCode, cb);
        String permissionKey = "permission_requested_1_" + reqCode;
        String permissionKey2 = "permission_requested_2_" + reqCode;
        boolean hadDeny = SpUtils.getDefault().getBooleanOrDefault(permissionKey, false);
        boolean hadDeny2 = SpUtils.getDefault().getBooleanOrDefault(permissionKey2, false);
        Logger2.i("PermissionUtils", "requestPermissions hadDeny1:" + hadDeny + "hadDeny2:" + hadDeny2 + ", shouldShowRationale:" + shouldShowRationale(permission, activity) + ",requestCode:" + reqCode);
        if (hadDeny2) {
            openAppSettings(activity);
        } else {
            fragment.requestPermissions(permission, reqCode);
        }
    }
    public static void ignoreFragmentRequest() {

    }

    /**
     * True if the system would show a rationale for at least one permission; a null activity gives
     * false. After a denial, handlePermissionResult uses a false result here to set the _2_ flag.
     */
    public static boolean shouldShowRationale(String[] permissions, Activity activity) {
        if (activity != null) {
            boolean shouldShow = false;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    shouldShow = true;
                    break;
                }
            }
            return shouldShow;
        }
        return false;
    }

    /**
     * 请求相机权限
     */
    public static void requestCameraPermissionFragment(Fragment fragment, Runnable onGranted, String tipText) {
        // The caller's text goes in the settingTip slot, replacing the dialog body; a denial shows
        // the shared warning toast.
        requestPermissionsFragmentWithTip(fragment, REQ_CAMERA, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (onGranted != null) {
                    onGranted.run();
                }
            }

            @Override
            public void onDenied() {
                showNeedPermissionTip();
            }
        }, null, tipText);
    }
    /**
     * 检查现代媒体权限
     */

    public static PermissionState getPermissionState(Context context) {
        // A null context counts as DENIED. On API 34+, full image access takes precedence over
        // partial access. Below API 33, only READ_EXTERNAL_STORAGE is checked, even though the
        // storage pair also lists the write permission.
        if (context == null) return PermissionState.DENIED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // API 34+
            boolean hasFullAccess = isGrantedResult(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES));
            boolean hasPartialAccess = isGrantedResult(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED));

            if (hasFullAccess) {
                return PermissionState.FULL;
            } else if (hasPartialAccess) {
                return PermissionState.PARTIAL;
            } else {
                return PermissionState.DENIED;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // API 33+
            boolean hasImageAccess = isGrantedResult(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES));
            return hasImageAccess ? PermissionState.FULL : PermissionState.DENIED;
        } else {
            // 兼容旧版本（API 32 及以下）
            return isGrantedResult(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) ? PermissionState.FULL : PermissionState.DENIED;
        }
    }
    /**
     * Returns false when the fragment or its activity is missing.
     */
    public static boolean hasCameraPermission(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            return isPermissionGranted(fragment.getActivity(), Manifest.permission.CAMERA);
        }
        return false;
    }
    public static boolean isPermissionGranted(Context ctx, String permission) {
        return isGrantedResult(ContextCompat.checkSelfPermission(ctx, permission));
    }

    /**
     * PERMISSION_GRANTED is 0, so for example -1 (PERMISSION_DENIED) returns false.
     */
    public static boolean isGrantedResult(int grantResult) {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }
    /** Name the screens use for handlePermissionResult. */
    public static void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults, Activity activity) {
        handlePermissionResult(reqCode, permissions, grantResults, activity);
    }
    /**
     * 处理权限请求结果（适配部分权限）
     */
    public static void handlePermissionResult(int reqCode, String[] permissions, int[] grantResults, Activity activity) {
        // When no callback is waiting (never requested, already settled, or cleared by
        // resetPermissionRequests), the result is ignored.
        PermissionCallback cb = pendingCallbacks.get(reqCode);
        if (cb == null) return;
        boolean allGranted = true;
        // Photo results ignore grantResults and re-read the current state, so granting only
        // selected photos still counts as granted.
        if (isPhotoRequestCode(reqCode)) {
            // 特殊处理照片权限（支持部分权限）
            PermissionState state = getPermissionState(activity);
            allGranted = state != PermissionState.DENIED;
        } else {
            // An empty grantResults array, as when a request is interrupted, counts as not
            // granted.
            allGranted = grantResults.length > 0;
            // For example, grantResults {0, -1} stops at the second entry and reports denied.
            for (int result : grantResults) {
                if (!isGrantedResult(result)) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            cb.onGranted();
            pendingCallbacks.remove(reqCode);
            return;
        }
        // An interrupted request is reported as denied without recording a refusal.
        if (grantResults.length == 0) {
            cb.onDenied();
            pendingCallbacks.remove(reqCode);
            return;
        }

        // 检查是否被拒绝（是否需要解释）
        boolean shouldShowRationale = shouldShowRationale(permissions, activity);
        Logger2.i("PermissionUtils", "onRequestPermissionsResult shouldShowRationale:" + shouldShowRationale + ",requestCode:" + reqCode);
        cb.onDenied();
        String permissionKey = "permission_requested_1_" + reqCode;
        SpUtils.getDefault().putBoolean(permissionKey, true);

        String permissionKey2 = "permission_requested_2_" + reqCode;
        if (!shouldShowRationale) {
            SpUtils.getDefault().putBoolean(permissionKey2, true);
        }


        // Removing the callback means a repeated result for this code finds nothing.
        pendingCallbacks.remove(reqCode);

    }
    /**
     * Opens this app's details page in system settings through a package URI built from the
     * context's package name; a null context does nothing.
     */
    public static void openAppSettings(Context context) {
        if (context == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
    /**
     * Only the photo code takes the partial-access path.
     */
    public static boolean isPhotoRequestCode(int reqCode) {
        return reqCode == REQ_PHOTO;
    }

    /**
     * Photo request from a fragment, using the default dialog texts.
     */
    public static void requestPhotoPermissionFragment(Fragment fragment, Runnable onGranted) {
        requestPermissionsFragment(fragment, REQ_PHOTO, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (onGranted != null) {
                    onGranted.run();
                }
            }

            @Override
            public void onDenied() {
                showNeedPermissionTip();
            }
        });
    }

    public static void requestStoragePermissionFragment(Fragment fragment, Runnable onGranted) {
        requestStoragePermissionFragmentWithTip(fragment, onGranted, null);
    }
    /**
     * On API 33+, requestPermissionsFragmentWithTip grants the storage code immediately, so
     * onGranted runs without a dialog.
     */
    public static void requestStoragePermissionFragmentWithTip(Fragment fragment, Runnable onGranted, String tipText) {
        requestPermissionsFragmentWithTip(fragment, REQ_STORAGE, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (onGranted != null) {
                    onGranted.run();
                }
            }
            @Override
            public void onDenied() {
                showNeedPermissionTip();
            }
        }, null, tipText);
    }

    /**
     * Dismisses the tracked dialog and drops every waiting callback, so results that arrive
     * afterwards are ignored.
     */
    public static void resetPermissionRequests() {
        dismissRationaleDialog();
        pendingCallbacks.clear();
    }

    /**
     * Each call replaces dialogRef and activityRef, so only the latest dialog is tracked. tip
     * becomes the body and confirmTitle the title; the confirm button runs onSet and the cancel
     * button runs onCancel.
     */
    public static void showRationaleDialog(Activity activity, String tip, String confirmTitle, Runnable onSet, Runnable onCancel) {
        CustomTipDialog dialog = new CustomTipDialog(activity);
        dialogRef = new WeakReference<>(dialog);
        activityRef = new WeakReference<>(activity);
        dialog.show();
        // 设置关闭
        dialog.setOnDismissListener(PermissionUtils::onRationaleDismiss);

        dialog.setContent(tip, false).setTitleText(confirmTitle)
                .setSureText(StringIds.to_set)
                .setCancelText(StringIds.cancel)
                .setSureListener(() -> runOnSet(onSet))
                .setCancelListener(() -> runOnCancel(onCancel));
    }
    public static void onRationaleDismiss(DialogInterface dialog) {
        dismissRationaleDialog();
    }

    /**
     * Returns {body, title} for the dialog; codes without a case, audio included, get two empty
     * strings.
     */
    public static String[] getTipStrings(int reqCode) {
        String tip;
        String title;
        switch (reqCode) {
            case REQ_STORAGE:
                tip = ResUtils.getString3(StringIds.str_permission_storage_tip);
                title = ResUtils.getString3(StringIds.str_permission_storage_title);
                break;
            case REQ_PHOTO:
                tip = ResUtils.getString3(StringIds.str_permission_photo_tip);
                title = ResUtils.getString3(StringIds.str_permission_photo_title);
                break;
            case REQ_CAMERA:
                // 摄像头权限的默认提示
                tip = ResUtils.getString3(StringIds.str_permission_camera_tip);
                title = ResUtils.getString3(StringIds.str_permission_camera_title);
                break;
            default:
                tip = "";
                title = "";
        }

        return new String[]{tip, title};
    }

    public static void runOnCancel(Runnable onCancel) {
        if (onCancel != null) {
            onCancel.run();
        }
    }

    public static void runOnSet(Runnable onSet) {
        if (onSet != null) {
            onSet.run();
        }
    }

    /**
     * Called from the dismiss listener as well as from resetPermissionRequests; the isShowing
     * check skips dismissing a dialog that is already closed. Both references are cleared and set
     * to null, so a later call finds nothing to do.
     */
    public static void dismissRationaleDialog() {
        if (dialogRef != null && dialogRef.get() != null) {
            Dialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialogRef.clear();
            dialogRef = null;
        }
        if (activityRef != null && activityRef.get() != null) {
            activityRef.clear();
            activityRef = null;
        }
    }
}
