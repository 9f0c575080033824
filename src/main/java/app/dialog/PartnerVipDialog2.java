/*
 * Shows a fixed-width, non-cancelable prompt with two views that either confirm or close it.
 * onCreate inflates the layout, styles the window and then calls bindViews, which attaches click
 * handlers to whichever of the two views exist. Both handlers go through DebouncedClickListener,
 * each under its own tag. The confirm path dismisses the dialog and then runs confirmListener; the
 * close path only dismisses. confirmListener is the one piece of state shared between
 * setConfirmListener and the click path.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
import app.util2.Dimens;
import app.util2.DebouncedClickListener;
import app.util2.ResUtils;
import app.util2.Task;

public final class PartnerVipDialog2 extends Dialog {

    /**
     * Read at click time, so it may be set before or after show; when left null, confirming only
     * dismisses.
     */
    public Task confirmListener;

    public PartnerVipDialog2(@NonNull Context context, int themeResIg) {
        super(context, themeResIg);
    }

    public PartnerVipDialog2(@NonNull Context context) {
        this(context, StyleRes.dialog_partner_vip_tip);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Each lookup is null-checked, so a layout without either id leaves that view with no handler.
     */
    public final void bindViews(@NonNull View view) {
        View buttonView_1 = view.findViewById(ViewIds.iv_partner_vip_1);
        if (buttonView_1 != null) {
            // The dialog is passed twice: once as the dialog to dismiss and once as the holder of
            // confirmListener.
            buttonView_1.setOnClickListener(v -> onVipClick(this, this, v));
        }
        View closeView_1 = view.findViewById(ViewIds.v_partner_vip_close_1);
        if (closeView_1 != null) {
            closeView_1.setOnClickListener(v -> onCloseClick(this, v));
        }
    }

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public PartnerVipDialog2 setConfirmListener(@NonNull Task listener) {
        confirmListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the window attributes set below decide the size, not the
        // root's own layout params.
        View root = inflater.inflate(LayoutRes.dialog_thanks_companion_vip_5_view, null);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setLightStatusBar(window, false);
            StatusBarUtils.setStatusBarColor(window, ResUtils.getColor(ColorRes.translucent));
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setBackgroundDrawableResource(ColorRes.translucent);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = Dimens.INSTANCE.getDp240();
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        // With both off, back and outside touches leave it open; only the two bound views close
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        bindViews(root);
    }


    public static final void onVipClick(@NonNull PartnerVipDialog2 dialog,
                                        @NonNull PartnerVipDialog2 that,
                                        @Nullable View view) {
        DebouncedClickListener.debounce$default(DebouncedClickListener.INSTANCE, 0L,
                "iv_partner_vip_1",
                () -> onVipConfirmed(dialog, that), 1, null);
    }

    public static final void onVipConfirmed(@NonNull PartnerVipDialog2 dialog,
                                            @NonNull PartnerVipDialog2 that) {
        // Dismissing first means the listener runs after the dialog has been asked to close.
        dialog.dismiss();
        if (that.confirmListener != null) {
            that.confirmListener.execute();
        }
    }


    public static final void onCloseClick(@NonNull PartnerVipDialog2 dialog,
                                          @Nullable View view) {
        DebouncedClickListener.debounce$default(DebouncedClickListener.INSTANCE, 0L,
                "v_partner_vip_close_1", () -> dismissSelf(dialog),
                1, null);
    }

    public static final void dismissSelf(@NonNull PartnerVipDialog2 dialog) {
        dialog.dismiss();
    }
}
