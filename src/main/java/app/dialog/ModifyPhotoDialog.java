/*
 * Presents a bottom-anchored sheet with camera and photo choices; each choice runs its optional
 * listener and then dismisses the dialog. onCreate inflates the layout, stretches the window
 * across the full width, pins it to the bottom of the screen and binds both choices last. Unlike
 * the other dialogs in this package, a touch outside closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import app.util2.ResUtils;
import app.util2.Task;

import app.storage.StatusBarUtils;

public final class ModifyPhotoDialog extends Dialog {

    public Task cameraListener;
    public Task photoListener;

    public ModifyPhotoDialog(Context context) {
        this(context, StyleRes.dialog_modify_photo_tip);
    }

    public ModifyPhotoDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Both views are used without null checks, so the inflated layout must contain v_photo_camera
     * and v_photo_photo.
     */
    public final void bindViews(View view) {
        View cameraView = view.findViewById(ViewIds.v_photo_camera);
        cameraView.setOnClickListener(v -> {
            // Here the listener runs before dismiss(), the reverse of the other dialogs, so the
            // dialog is still showing while the listener executes.
            if (cameraListener != null) cameraListener.execute();
            dismiss();
        });
        View photoView = view.findViewById(ViewIds.v_photo_photo);
        photoView.setOnClickListener(v -> {
            if (photoListener != null) photoListener.execute();
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public final ModifyPhotoDialog setCameraListener(Task cameraListener) {
        this.cameraListener = cameraListener;
        return this;
    }

    public final ModifyPhotoDialog setPhotoListener(Task photoListener) {
        this.photoListener = photoListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_modify_photo_view, null);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setStatusBarLightMode(window, false);
            StatusBarUtils.setStatusBarColor(window, ResUtils.getColor(ColorRes.translucent));
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setBackgroundDrawableResource(ColorRes.translucent);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
        // Order matters: in the platform Dialog, setCanceledOnTouchOutside(true) called after
        // setCancelable(false) turns cancelling back on. An outside touch or the back key then
        // closes the dialog without running either listener.
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        bindViews(contentView);
    }

    @Override
    public void show() {
        super.show();
    }
}
