/*
 * Presents a fixed-width promotional dialog whose image is loaded from a URL; tapping the image
 * confirms and tapping the close view cancels. Setters only store listeners and the URL, which
 * show() and the click handlers read later, so each only has to be set before its matching event.
 * Both clicks pass through DebouncedClickListener's debounce helper before reaching confirm or
 * cancel. Confirm dismisses before running its listener, while cancel runs its listener first and
 * dismisses afterwards.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import app.storage.StatusBarUtils;
import app.util.ImageLoader;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.ResUtils;
import app.util2.Task;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PartnerVipDialog extends Dialog {
    public Task cancelListener;
    public Task confirmListener;
    public String imageUrl;
    public ImageView imageView;
    /**
     * Runs on every show(), after the window is visible and before the image load starts.
     */
    public Task showListener;

    public PartnerVipDialog(Context context, int i) {
        super(context, i);
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_thanks_companion_vip_3_view, (ViewGroup) null);
        setContentView(inflate);
        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setStatusBarLight(window, false);
            StatusBarUtils.setStatusBarColor(window, ResUtils.getColor(ColorRes.translucent));
            // The transparent background on the next line lets the layout's own shape show through.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setBackgroundDrawableResource(ColorRes.translucent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = Dimens.Companion.getDp240();
            // WRAP_CONTENT, so the height follows the inflated layout while the width is
            // fixed.
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes the dialog; only the image, the close view or a
        // caller's dismiss() does.
        setCancelable(false);
        bindViews(inflate);
    }

    @Override // android.app.Dialog
    public void show() {
        // The first super.show() runs onCreate, which binds imageView before the image load below
        // uses it.
        super.show();
        Task task = this.showListener;
        if (task != null) {
            task.execute();
        }
        // A null or empty URL skips loading and leaves the layout's own image in place.
        if (this.imageUrl != null && this.imageUrl.length() != 0) {
            ImageLoader.loadImage(getContext(), this.imageUrl, this.imageView, null, null, 24, null);
        }
    }

    public final PartnerVipDialog setCancelListener(Task task) {
        this.cancelListener = task;
        return this;
    }

    public final PartnerVipDialog setConfirmListener(Task task) {
        this.confirmListener = task;
        return this;
    }

    public final PartnerVipDialog setImageUrl(String str) {
        this.imageUrl = str;
        return this;
    }

    public final PartnerVipDialog setShowListener(Task task) {
        this.showListener = task;
        return this;
    }

    /**
     * Bit 2 of i2 chooses the default style: i2 = 2 gives StyleRes.dialog_partner_vip_tip, and i2
     * = 0 keeps i.
     */
    public PartnerVipDialog(Context context, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? StyleRes.dialog_partner_vip_tip : i);
    }

    public final void bindViews(View view) {
        this.imageView = (ImageView) view.findViewById(ViewIds.iv_partner_vip_1);
        // Both click lambdas receive this same dialog twice, once as the holder of the listener
        // fields and once as the dialog to dismiss.
        PartnerVipDialog partnerVipDialog = this;
        ImageView imageView = this.imageView;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view2) {
                    PartnerVipDialog.onImageClick$lambda$0(partnerVipDialog, partnerVipDialog, view2);
                }
            });
        }
        View findViewById = view.findViewById(ViewIds.v_partner_vip_close_1);
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view2) {
                    PartnerVipDialog.onCloseClick$lambda$1(partnerVipDialog, partnerVipDialog, view2);
                }
            });
        }
    }

    public static final void onImageClick$lambda$0(PartnerVipDialog partnerVipDialog, PartnerVipDialog partnerVipDialog2, View view) {
        // The confirm action is handed to the debounce helper together with the string
        // "iv_partner_vip_1" instead of running directly.
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "iv_partner_vip_1", () -> confirm$lambda$2(partnerVipDialog, partnerVipDialog2), 1, null);
    }

    public static final void confirm$lambda$2(PartnerVipDialog partnerVipDialog, PartnerVipDialog partnerVipDialog2) {
        // Dismissal comes first, so the confirm listener runs with the dialog already closed.
        partnerVipDialog.dismiss();
        Task task = partnerVipDialog2.confirmListener;
        if (task != null) {
            task.execute();
        }
    }

    public static final void onCloseClick$lambda$1(PartnerVipDialog partnerVipDialog, PartnerVipDialog partnerVipDialog2, View view) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "v_partner_vip_close_1", () -> cancel$lambda$3(partnerVipDialog, partnerVipDialog2), 1, null);
    }

    public static final void cancel$lambda$3(PartnerVipDialog partnerVipDialog, PartnerVipDialog partnerVipDialog2) {
        // Unlike confirm, the cancel listener runs while the dialog is still showing, and
        // dismissal follows.
        Task task = partnerVipDialog.cancelListener;
        if (task != null) {
            task.execute();
        }
        partnerVipDialog2.dismiss();
    }
}
