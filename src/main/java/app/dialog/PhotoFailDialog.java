/*
 * Shows a full-screen, cancelable failure prompt with a back view and a retry view. onCreate
 * inflates the layout, makes the window fill the screen, binds both views and installs a key
 * listener. Tapping back or retry runs the matching listener, if set, and then dismisses. The
 * hardware back key also runs backListener but leaves the dialog open. The listener fields are
 * plain public state, read at the moment of each event.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import app.storage.StatusBarUtils;
import app.util2.ResUtils;
import app.util2.Task;

public final class PhotoFailDialog extends Dialog {

    /**
     * Shared by the back view and the back key; when null, those events run nothing extra.
     */
    public Task backListener;
    public Task retryListener;

    public PhotoFailDialog(@NonNull Context context, int themeResIg) {
        super(context, themeResIg);
    }

    public PhotoFailDialog(@NonNull Context context) {
        this(context, StyleRes.dialog_photo_fail_tip);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public final void bindViews(@NonNull View view) {
        View backView = view.findViewById(ViewIds.iv_back);
        View retryView = view.findViewById(ViewIds.tv_gen_retry);

        // Neither lookup is null-checked, so the layout must contain both ids or binding throws a
        // NullPointerException.
        backView.setOnClickListener(v -> onBackClick(this, v));
        retryView.setOnClickListener(v -> onRetryClick(this, v));
    }

    public PhotoFailDialog setBackListener(
            @NonNull Task listener) {
        backListener = listener;
        return this;
    }

    public PhotoFailDialog setRetryListener(
            @NonNull Task listener) {
        retryListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(LayoutRes.dialog_photo_gen_fail_view, null);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setLightStatusBar(window, false);
            StatusBarUtils.setStatusBarColor(window, ResUtils.getColor(ColorRes.translucent));
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setBackgroundDrawableResource(ColorRes.translucent);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }


        // Unlike the back key path, these let a plain cancel close the dialog without running any
        // listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        bindViews(root);

        setOnKeyListener((dialogIg, keyCode, event) -> onKeyBack(this, dialogIg, keyCode, event));
    }

    public static final void onBackClick(@NonNull PhotoFailDialog dialog, @Nullable View view) {
        // The listener runs before dismiss, so it sees the dialog still showing.
        if (dialog.backListener != null) {
            dialog.backListener.execute();
        }
        dialog.dismiss();
    }

    public static final void onRetryClick(@NonNull PhotoFailDialog dialog, @Nullable View view) {
        // Retry follows the same order: listener first, then dismiss.
        if (dialog.retryListener != null) {
            dialog.retryListener.execute();
        }
        dialog.dismiss();
    }

    // the back key runs the back listener and consumes the event
    public static final boolean onKeyBack(@NonNull PhotoFailDialog dialog,
                                          DialogInterface dialogIg,
                                          int keyCode,
                                          KeyEvent event) {
        // Only the key-down of back is handled; its key-up and every other key return false and go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dialog.backListener != null) {
                dialog.backListener.execute();
            }
            return true;
        }
        return false;
    }
}
