/*
 * A pass-through screen that never lets the user act on its own layout: on creation it asks
 * PermissionUtils for photo access and hands it a callback that opens the photo selector with a
 * description string id, then finishes itself. The system's permission answer is forwarded to
 * PermissionUtils, and PermissionUtils' pending requests are reset in onDestroy, so the callback
 * relies on that shared helper state while the activity lives.
 */
package com.iflytek.ultraplot.function.other.activity;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.LayoutRes;
import app.res.StringIds;
import app.util.PermissionUtils;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;

public final class H5JumpHDActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    @Override
    public String getPageName() {
        return "H5JumpHDActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_h5_jump_hd_view);
        H5JumpHDActivity this_ = this;
        // The selector is opened from PermissionUtils' callback rather than directly, and this_ is
        // captured so the static helper can act on this instance.
        PermissionUtils.requestPhotoPermission(this, () -> showPhotoSelector(this_));
    }

    public static final void showPhotoSelector(H5JumpHDActivity this$0) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", StringIds.str_main_photo_hd_desc);
        // The trailing arguments go to the companion's default-argument start overload; the
        // bundle's "id" is a string resource id for the selector to show.
        PhotoSelectorActivity.Companion.start(PhotoSelectorActivity.Companion, this$0, bundle, 0, true, 4, null);
        // Finishing right after starting the selector keeps this screen out of the back stack, so
        // leaving the selector does not return here.
        this$0.finish();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears requests still held by PermissionUtils so a callback bound to this destroyed
        // activity is not kept.
        PermissionUtils.resetPermissionRequests();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets PermissionUtils match the result to the request made in onCreate and run
        // or drop the callback.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
