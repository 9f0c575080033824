/*
 * Shows a generated code with a tip and a rule text, and offers copy and exit actions. Setters
 * only store tip, code and rule; show() writes them to the views after super.show(), because the
 * first show runs onCreate, which inflates the layout and binds the views. The right button and
 * the copy button both dismiss the dialog, log a copy event with StatsReporter and pass the code
 * to the copy listener. The exit button dismisses and runs the exit listener. The window width is
 * capped as in InputCodeDoneDialog, and the window fills the screen height.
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
import app.res.StringIds;
import app.res.StyleRes;
import app.res.ViewIds;
import app.util.StatsReporter;
import app.util2.Consumer2;
import app.util2.Dimens;
import app.util2.ResUtils;
import app.util2.Task;

import com.iflytek.sdk.views.CustomWeightTextView;

import java.util.Locale;

import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.storage.StatusBarUtils;

public final class InputCodeGenDialog extends Dialog {

    public TextView tipView;
    public TextView codeView;
    public TextView ruleView;
    public CustomWeightTextView rightButton;
    public View giftView;

    public Task exitListener;
    public Consumer2<String> copyListener;
    public String tip;
    public String code;
    public String rule;

    public InputCodeGenDialog(Context context) {
        this(context, StyleRes.dialog_input_code_tip);
    }

    public InputCodeGenDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Default-argument constructor: bit 2 of mask gives the default theme. */
    public InputCodeGenDialog(Context context, int theme, int mask, Object marker) {
        this(context, (mask & 2) != 0 ? StyleRes.dialog_input_code_tip : theme);
    }

    public final void bindViews(View view) {
        codeView = view.findViewById(ViewIds.tv_input_code_gen);
        giftView = view.findViewById(ViewIds.v_input_code_gift);
        tipView = view.findViewById(ViewIds.tv_input_code_tip3);
        ruleView = view.findViewById(ViewIds.v_input_code_rule);
        // Unlike rightButton, the copy and exit views are used below without a null check, so the
        // inflated layout must contain both ids.
        View copyButton = view.findViewById(ViewIds.v_input_code_gen_copy);
        View exitButton = view.findViewById(ViewIds.v_input_code_exit);
        rightButton = view.findViewById(ViewIds.tv_right);
        final InputCodeGenDialog me = this;
        // Shared by both copy entry points so the tracking call and the listener call stay
        // identical; it reads code and copyListener at click time, not at bind time.
        final Runnable runCopy = new Runnable() {
            @Override
            public void run() {
                StatsReporter.INSTANCE.trackEvent("new_year_copy_code", StringIds.new_year_copy_code, StringIds.new_year_copy_code_desc);
                // A null code is passed as an empty string, so the listener never receives null.
                if (copyListener != null) copyListener.accept(code == null ? "" : code);
            }
        };
        // Dismiss runs before the copy work, so the event is logged and the listener called while
        // the dialog is already closing.
        if (rightButton != null) rightButton.setOnClickListener(v -> {
            me.dismiss();
            runCopy.run();
        });
        copyButton.setOnClickListener(v -> {
            me.dismiss();
            runCopy.run();
        });
        exitButton.setOnClickListener(v -> {
            me.dismiss();
            if (exitListener != null) exitListener.execute();
        });
    }

    public final InputCodeGenDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public final InputCodeGenDialog setCode(String code) {
        // Upper-casing with Locale.ROOT keeps the result independent of the device language; for
        // example, "ab12x" becomes "AB12X". A null code stays null.
        this.code = code == null ? null : code.toUpperCase(Locale.ROOT);
        return this;
    }

    public final InputCodeGenDialog setRule(String rule) {
        this.rule = rule;
        return this;
    }

    public final InputCodeGenDialog setCopyListener(Consumer2<String> copyListener) {
        this.copyListener = copyListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_input_code_gen_view, null);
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
            wlp.width = menuWidth > maxWidth ? maxWidth : menuWidth; // 设置宽度为屏幕的80%
            // MATCH_PARENT height, unlike the WRAP_CONTENT used by the other dialogs, makes the
            // window span the full screen height.
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindViews(contentView);
    }

    @Override
    public void show() {
        super.show();
        // The fields are copied on every show, so setters called between shows take effect on the
        // next one, and the gift view's rotation is reapplied each time.
        if (codeView != null) codeView.setText(code);
        if (giftView != null) giftView.setRotation(13f);
        if (tipView != null) tipView.setText(tip);
        if (ruleView != null) ruleView.setText(rule);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
