/*
 * Bottom-anchored, full-width dialog that shows two example photos with a close button and a
 * confirm button. onCreate inflates the layout, styles the window and then hands the view to
 * bindViews, which looks up the views, resizes the two examples through adjustSize and wires the
 * clicks. Confirm runs the optional Action set through setListener and then dismisses, while close
 * only dismisses. Because the dialog is not cancelable, these two buttons are the only ways to
 * close it from the UI.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.storage.StatusBarUtils;
import app.util2.Action;
import app.util2.Dimens;
import app.util2.ResUtils;

public final class PhotoExampleDialog extends Dialog {
    /**
     * Either field can be null if the layout lacks the id, so each helper and each requestLayout
     * call that uses them checks for null first.
     */
    public View photoExample1;
    public View photoExample2;
    /**
     * Optional callback; while it is null, confirm just dismisses.
     */
    public Action listener;

    /**
     * When bit 2 of i2 is set, i is ignored and the dialog_photo_example_tip style is used
     * instead; the defaultConstructorMarker argument is not used.
     */
    public PhotoExampleDialog(Context context, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? StyleRes.dialog_photo_example_tip : i);
    }

    public PhotoExampleDialog(Context context, int i) {
        super(context, i);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public static final void onCloseClicked(PhotoExampleDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    public static final void onConfirmClicked(PhotoExampleDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The listener runs before dismiss, so the callback is invoked while the dialog is still
        // showing.
        Action action = this$0.listener;
        if (action != null) {
            action.run();
        }
        this$0.dismiss();
    }

    /**
     * Called once from onCreate with the inflated content view; the close, confirm and
     * example_content views must exist, otherwise checkNotNullExpressionValue throws.
     */
    public final void bindViews(View contentView) {
        View findViewById = contentView.findViewById(ViewIds.iv_close);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        View findViewById2 = contentView.findViewById(ViewIds.tv_photo_pic);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        View findViewById3 = contentView.findViewById(ViewIds.example_content);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.photoExample1 = contentView.findViewById(ViewIds.iv_photo_example_1);
        this.photoExample2 = contentView.findViewById(ViewIds.iv_photo_example_2);
        // The example sizes are fixed once both example views are known, before any click listener
        // is attached.
        adjustSize();
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PhotoExampleDialog.onCloseClicked(PhotoExampleDialog.this, view);
            }
        });
        findViewById2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PhotoExampleDialog.onConfirmClicked(PhotoExampleDialog.this, view);
            }
        });
    }

    @Override // android.app.Dialog
    public void dismiss() {
        super.dismiss();
    }

    /* Scales both example images down proportionally when the screen is narrower than the design width. */
    public final void adjustSize() {
        Dimens dimens = Dimens.INSTANCE;
        // Width left after a dp16 margin on each side of the screen.
        int availableWidth = UtilsBridge.getScreenWidth() - (dimens.getDp16() * 2);
        int dp336 = dimens.getDp336();
        int dp248 = dimens.getDp248();
        int dp72 = dimens.getDp72();
        // Only ever shrinks, and only when the available width is below dp336. Example: with
        // dp16=16, dp336=336, dp72=72, dp248=248 and a 300-wide screen, availableWidth is 268, the
        // height is 268*72/336 = 57.4, truncated to 57, and the second width is 57/72*248 = 196.3,
        // truncated to 196.
        if (availableWidth < dp336) {
            // The first example takes the full available width, and its height is scaled by
            // dp72/dp336 so its aspect ratio is kept.
            int i = (int) ((availableWidth * dp72) / (dp336 * 1.0f));
            setViewWidth(this.photoExample1, availableWidth);
            setViewHeight(this.photoExample1, i);
            View view = this.photoExample1;
            if (view != null) {
                // The setters only mutate the existing LayoutParams, so a layout pass must be
                // requested for the new size to apply.
                view.requestLayout();
            }
            // The second example's width is derived from the already truncated height, so both
            // images share one height and the second keeps its dp248:dp72 ratio up to rounding.
            int i2 = (int) (((i * 1.0f) / dp72) * dp248);
            setViewWidth(this.photoExample2, i2);
            setViewHeight(this.photoExample2, i);
            View view2 = this.photoExample2;
            if (view2 != null) {
                view2.requestLayout();
            }
        }
    }

    /**
     * Writes into the view's current LayoutParams only when the value differs. A null view or null
     * params makes it a no-op, and it never requests layout itself.
     */
    public final void setViewHeight(View view, int i) {
        ViewGroup.LayoutParams layoutParams;
        if (view == null || (layoutParams = view.getLayoutParams()) == null || layoutParams.height == i) {
            return;
        }
        layoutParams.height = i;
    }

    /**
     * Same rule as setViewHeight, applied to the width.
     */
    public final void setViewWidth(View view, int i) {
        ViewGroup.LayoutParams layoutParams;
        if (view == null || (layoutParams = view.getLayoutParams()) == null || layoutParams.width == i) {
            return;
        }
        layoutParams.width = i;
    }

    /**
     * Rejects null and returns this so the call can be chained before show().
     */
    public final PhotoExampleDialog setListener(Action listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
        return this;
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflated with a null parent, so the root element's own layout_ attributes are not
        // applied. The window attributes below decide the size instead.
        View inflate = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_photo_example_view, (ViewGroup) null);
        setContentView(inflate);
        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setLightBars(window, false);
            StatusBarUtils.setBarColor(window, ResUtils.getColor(ColorRes.translucent));
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setBackgroundDrawableResource(ColorRes.translucent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Full width, height wrapping the content, anchored to the bottom of the screen, with
            // a translucent background and system bars.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
        // Neither the back key nor a tap outside closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // bindViews runs last, after setContentView, so the view tree is attached before the
        // listeners are wired.
        Intrinsics.checkNotNull(inflate);
        bindViews(inflate);
    }

    @Override // android.app.Dialog
    public void show() {
        super.show();
    }
}
