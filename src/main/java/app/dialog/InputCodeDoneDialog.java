/*
 * Shows a one-button notice whose message is stored by setContent and copied into the tip view
 * each time show() runs. The text is applied after super.show(), because the first show runs
 * onCreate, which inflates the layout and binds tipView; before that the view fields are null. The
 * window is 80% of screen width capped at Dimens.getDp306(), and the back key and outside touches
 * cannot cancel it. The confirm button dismisses the dialog before running the optional listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import app.util2.Dimens;
import app.util2.ResUtils;
import app.util2.Task;

import com.iflytek.sdk.views.CustomWeightTextView;

import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.storage.StatusBarUtils;

public final class InputCodeDoneDialog extends Dialog {

    public TextView tipView;
    public CustomWeightTextView confirmButton;
    public String content;

    public Task confirmListener;

    public InputCodeDoneDialog(Context context) {
        this(context, StyleRes.dialog_input_code_tip);
    }

    public InputCodeDoneDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Default-argument constructor: bit 2 of mask gives the default theme. */
    public InputCodeDoneDialog(Context context, int theme, int mask, Object marker) {
        // For example, mask 2 or 6 selects dialog_input_code_tip, while mask 0 or 1 keeps the
        // passed theme.
        this(context, (mask & 2) != 0 ? StyleRes.dialog_input_code_tip : theme);
    }

    public final void bindViews(View view) {
        tipView = view.findViewById(ViewIds.tv_input_code_tip2);
        confirmButton = view.findViewById(ViewIds.tv_right);
        if (confirmButton != null) confirmButton.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) confirmListener.execute();
        });
    }

    /**
     * Only stores the text, which reaches the screen on the next show(); calling this while the
     * dialog is already showing does not change the visible text.
     */
    public final InputCodeDoneDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public final InputCodeDoneDialog setConfirmListener(Task confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_input_code_done_view, null);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setStatusBarLightMode(window, false);
            StatusBarUtils.setStatusBarColor(window, ResUtils.getColor(ColorRes.translucent));
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setBackgroundDrawableResource(ColorRes.translucent);
            WindowManager.LayoutParams wlp = window.getAttributes();
            int menuWidth = (int) (UtilsBridge.getScreenWidth() * 0.8);
            int maxWidth = Dimens.INSTANCE.getDp306();
            // The smaller value wins: on a 1080-pixel screen 80% is 864, and if getDp306() returns
            // less, that value is used instead.
            wlp.width = menuWidth > maxWidth ? maxWidth : menuWidth; // 设置宽度为屏幕的80%
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindViews(contentView);
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show, so a reused dialog displays the latest setContent value; a null
        // content leaves the view empty.
        if (tipView != null) tipView.setText(content);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
