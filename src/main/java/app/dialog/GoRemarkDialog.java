/*
 * Shows a prompt with close, confirm, reject and later actions; each one dismisses the dialog and
 * then runs its own optional listener. onCreate inflates the layout and sets the status bar
 * through StatusBarUtils with a translucent colour. It then sizes the window to 80% of screen
 * width and disables back-key and outside-touch cancelling. Views are bound last, so the button
 * handlers exist only after the first show. Listener setters just store fields that the handlers
 * read at click time, so they may be called before or after showing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import app.util2.ResUtils;
import app.util2.Task;

import com.iflytek.sdk.views.CustomWeightTextView;

import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.storage.StatusBarUtils;

public final class GoRemarkDialog extends Dialog {

    public ImageView closeButton;
    public TextView titleView;
    public TextView descView;
    public CustomWeightTextView confirmButton;
    public CustomWeightTextView rejectButton;
    public CustomWeightTextView laterButton;

    public Task closeListener;
    public Task confirmListener;
    public Task rejectListener;
    public Task laterListener;

    public GoRemarkDialog(Context context) {
        // Uses the same style resource as the input-code dialogs rather than one of its own.
        this(context, StyleRes.dialog_input_code_tip);
    }

    public GoRemarkDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Looks up all six views by id; an id not found leaves its field null and that button without
     * a handler, rather than throwing.
     */
    public final void bindViews(View view) {
        closeButton = view.findViewById(ViewIds.iv_go_remark_close);
        titleView = view.findViewById(ViewIds.tv_go_remark_title);
        descView = view.findViewById(ViewIds.tv_go_remark_desc);
        confirmButton = view.findViewById(ViewIds.tv_go_remark_confirm);
        rejectButton = view.findViewById(ViewIds.tv_go_remark_reject);
        laterButton = view.findViewById(ViewIds.tv_go_remark_later);
        // Each handler dismisses first and reads its listener only at click time, so a listener
        // set after show() still runs, and a null one just closes the dialog.
        if (closeButton != null) closeButton.setOnClickListener(v -> {
            dismiss();
            if (closeListener != null) closeListener.execute();
        });
        if (confirmButton != null) confirmButton.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) confirmListener.execute();
        });
        if (rejectButton != null) rejectButton.setOnClickListener(v -> {
            dismiss();
            if (rejectListener != null) rejectListener.execute();
        });
        if (laterButton != null) laterButton.setOnClickListener(v -> {
            dismiss();
            if (laterListener != null) laterListener.execute();
        });
    }

    public final GoRemarkDialog setCloseListener(Task closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    public final GoRemarkDialog setConfirmListener(Task confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public final GoRemarkDialog setRejectListener(Task rejectListener) {
        this.rejectListener = rejectListener;
        return this;
    }

    public final GoRemarkDialog setLaterListener(Task laterListener) {
        this.laterListener = laterListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_go_remark_view, null);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setStatusBarLightMode(window, false);
            StatusBarUtils.setStatusBarColor(window, ResUtils.getColor(ColorRes.translucent));
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setBackgroundDrawableResource(ColorRes.translucent);
            WindowManager.LayoutParams wlp = window.getAttributes();
            // The float multiply is truncated by the cast: a 720-pixel screen gives 576.
            wlp.width = (int) (UtilsBridge.getScreenWidth() * 0.8f); // 设置宽度为屏幕的80%
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }
        // With both set to false, the dialog leaves the screen only through one of the four
        // buttons or a dismiss() call.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindViews(contentView);
    }

    @Override
    public void show() {
        super.show();
    }
}
