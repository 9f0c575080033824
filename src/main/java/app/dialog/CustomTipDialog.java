/*
 * Builds a confirm/cancel prompt with an optional title, a text body, an optional embedded custom
 * view and two buttons, all configured through chainable setters. onCreate inflates the layout,
 * sizes the window to 80% of screen width, blocks back-key and outside-touch cancelling, and binds
 * views and click handlers last. Setters that write to views null-check their targets, so they
 * change nothing until onCreate has run, which Dialog.show() triggers on first show. Listener
 * setters can be called at any time, because the click handlers read the listener fields only when
 * clicked. A button click dismisses the dialog first and then runs the matching listener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import app.util2.EditTextUtils;
import app.util2.Task;

import com.iflytek.sdk.views.CustomWeightTextView;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

public final class CustomTipDialog extends Dialog {

    public CustomWeightTextView titleView;

    public TextView contentView;

    public LinearLayout customViewContainer; // 自定义视图容器

    public CustomWeightTextView sureButton;
    public CustomWeightTextView cancelButton;

    public View titleLayout;
    public View topDivider;
    public View bottomDivider;

    /**
     * The button handlers read these only at click time, after dismiss(); a null listener means
     * the click just closes the dialog.
     */
    public Task cancelListener;
    public Task sureListener;

    public CustomTipDialog(Context context) {
        this(context, StyleRes.dialog_custom_tip);
    }

    public CustomTipDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Default-argument constructor: bit 2 of mask gives the default tip theme. */
    public CustomTipDialog(Context context, int theme, int mask, Object marker) {
        // With mask 3 (3 & 2 = 2) the default style wins; with mask 1 (1 & 2 = 0) the passed theme
        // is used.
        this(context, (mask & 2) != 0 ? StyleRes.dialog_custom_tip : theme);
    }

    /**
     * Called from onCreate after setContentView; every view field stays null before this runs, and
     * an id not found in the layout leaves its field null and that button without a handler.
     */
    public final void bindViews(View view) {
        topDivider = view.findViewById(ViewIds.v_top);
        bottomDivider = view.findViewById(ViewIds.v_bottom);
        titleLayout = view.findViewById(ViewIds.ll_cust_tip_title);
        titleView = view.findViewById(ViewIds.tv_cust_tip_title);
        contentView = view.findViewById(ViewIds.tv_cust_tip_content);
        customViewContainer = view.findViewById(ViewIds.ll_cust_view);
        sureButton = view.findViewById(ViewIds.tv_cust_tip_sure);
        cancelButton = view.findViewById(ViewIds.tv_cust_tip_cancel);
        // The dialog closes whether or not a listener is set, and it is already dismissing when
        // the listener executes.
        if (sureButton != null) sureButton.setOnClickListener(v -> {
            dismiss();
            if (sureListener != null) sureListener.execute();
        });
        if (cancelButton != null) cancelButton.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) cancelListener.execute();
        });
    }

    public final CustomTipDialog setCancelText(int cancelTextId) {
        return setCancelText(getContext().getString(cancelTextId));
    }

    /**
     * Setting the text also forces the button visible, whatever visibility the layout gave it.
     */
    public final CustomTipDialog setCancelText(String cancelText) {
        if (cancelButton != null) cancelButton.setText(cancelText);
        if (cancelButton != null) cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public final CustomTipDialog setCancelListener(Task cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public final CustomTipDialog setSureListener(Task sureListener) {
        this.sureListener = sureListener;
        return this;
    }

    public final CustomTipDialog setSureText(int sureTextId) {
        return setSureText(getContext().getString(sureTextId));
    }

    /**
     * As with the cancel button, giving text is also what makes the sure button visible.
     */
    public final CustomTipDialog setSureText(String sureText) {
        if (sureButton != null) sureButton.setText(sureText);
        if (sureButton != null) sureButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Null or empty content, as judged by EditTextUtils.isNotEmpty, leaves the current text and
     * gravity untouched; passing isCenter false never undoes an earlier centring.
     */
    public final CustomTipDialog setContent(String content, boolean isCenter) {
        if (EditTextUtils.isNotEmpty(content)) {
            if (contentView != null) contentView.setText(content);
            if (isCenter && contentView != null) contentView.setGravity(Gravity.CENTER);
        }
        return this;
    }

    /**
     * A null customView changes nothing. Otherwise the old children are removed first, so repeated
     * calls replace the view instead of appending. It is added at MATCH_PARENT width (-1) and
     * WRAP_CONTENT height (-2), and the two flags show or hide the text body and bottom divider.
     */
    public final CustomTipDialog setCustomView(View customView, boolean showContent, boolean showBottomDivider) {
        if (customView != null) {
            if (customViewContainer != null) customViewContainer.removeAllViews();
            if (customViewContainer != null) customViewContainer.addView(customView, -1, -2);
            if (customViewContainer != null) customViewContainer.setVisibility(View.VISIBLE); // 显示容器
            if (contentView != null) contentView.setVisibility(showContent ? View.VISIBLE : View.GONE);
            if (bottomDivider != null) bottomDivider.setVisibility(showBottomDivider ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Bits of i can only force flags to true: bit 2 sets showContent and bit 4 sets
     * showBottomDivider. For example, i = 6 shows both whatever was passed, while i = 4 keeps
     * showContent as passed and shows the divider.
     */
    public static CustomTipDialog setCustomView(CustomTipDialog dialog, View customView, boolean showContent, boolean showBottomDivider, int i, Object obj) {
        if ((i & 2) != 0) {
            showContent = true;
        }
        if ((i & 4) != 0) {
            showBottomDivider = true;
        }
        return dialog.setCustomView(customView, showContent, showBottomDivider);
    }

    /** Same as setCustomView(dialog, view, showContent, showBottomDivider, i, obj) (the names callers use). */
    public static CustomTipDialog setCustomView$default(CustomTipDialog dialog, View customView, boolean showContent, boolean showBottomDivider, int i, Object obj) {
        return setCustomView(dialog, customView, showContent, showBottomDivider, i, obj);
    }

    /**
     * Delegates unchanged to the static setCustomView, so the same mask rules apply.
     */
    public static CustomTipDialog setCustomViewDefault(CustomTipDialog dialog, View customView, boolean showContent, boolean showBottomDivider, int i, Object obj) {
        return setCustomView(dialog, customView, showContent, showBottomDivider, i, obj);
    }

    public static CustomTipDialog setCustomViewDefaults(CustomTipDialog dialog, View customView, boolean showContent, boolean showBottomDivider, int i, Object obj) {
        return setCustomView(dialog, customView, showContent, showBottomDivider, i, obj);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_custom_tip_view, null);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setBackgroundDrawableResource(ColorRes.translucent);
            WindowManager.LayoutParams wlp = window.getAttributes();
            // On a 1080-pixel-wide screen this gives 864; the cast drops any fraction.
            wlp.width = (int) (UtilsBridge.getScreenWidth() * 0.8); // 设置宽度为屏幕的80%
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }
        // With both set to false, the dialog closes only through its buttons or a dismiss() call
        // from code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Binding comes after setContentView and window setup; any view setter called before this
        // point found null fields and had no effect.
        bindViews(contentView);
    }

    /** Same as setTitleText(String), chainable. */
    public final CustomTipDialog setTitle(String title) {
        return setTitleText(title);
    }

    public final CustomTipDialog setConfirmText(int sureTextId) {
        return setSureText(sureTextId);
    }

    public final CustomTipDialog setOnConfirm(Runnable onConfirm) {
        // A null Runnable stays a null listener, so passing null clears an earlier confirm action.
        return setSureListener(onConfirm == null ? null : onConfirm::run);
    }

    public final CustomTipDialog setOnCancel(Runnable onCancel) {
        return setCancelListener(onCancel == null ? null : onCancel::run);
    }

    public final CustomTipDialog setTitleRes(int titleTextId) {
        return setTitleText(titleTextId);
    }

    /**
     * The id is resolved through the context's resources, and the text then follows the String
     * path, including its empty check.
     */
    public final CustomTipDialog setTitleText(int titleTextId) {
        String titleText = getContext().getString(titleTextId);
        return setTitleText(titleText);
    }

    /**
     * An empty title is ignored and does not hide the title row; a non-empty one sets the text and
     * shows the row.
     */
    public final CustomTipDialog setTitleText(String title) {
        if (EditTextUtils.isNotEmpty(title)) {
            if (titleView != null) titleView.setText(title);
            if (titleLayout != null) titleLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
