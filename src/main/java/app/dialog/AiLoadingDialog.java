/*
 * Shows a full-window loading dialog with an animated GIF and a message, which can't be closed by
 * back or an outside touch. The message may carry a tappable link, and a cancel button can be
 * enabled. Callers configure it through the chained setters. Text can be set before or after
 * showing, because show() reapplies the stored text once onCreate has bound the views. The cancel
 * flag is read only in bindViews during onCreate, so setCancelListener must come before the first
 * show(); show() starts the GIF through Glide and dismiss() clears it via clearImage().
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StyleRes;
import app.res.ViewIds;
import app.storage.StatusBarUtils;
import app.util2.ResUtils;
import app.util2.Task;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class AiLoadingDialog extends Dialog {
    /**
     * Runs after the dialog dismisses itself from the cancel button; null means the button only
     * dismisses.
     */
    public Task cancelListener;
    public View cancelView;
    public ImageView loadingImage;
    /**
     * Only setCancelListener sets this, and bindViews turns it into the cancel view's visibility
     * once, during onCreate.
     */
    public boolean showCancel;
    /**
     * Last text passed to setText or setClickableText; null makes show() fall back to the default
     * processing string.
     */
    public CharSequence text;
    public TextView textView;
    public static final Companion companion = new Companion(null);

    public AiLoadingDialog(Context context, int i) {
        super(context, i);
    }

    /** With the default loading style (the Kotlin default argument of the style). */
    public AiLoadingDialog(Context context) {
        this(context, StyleRes.dialog_ai_loading_tip);
    }

    /**
     * Returns str unchanged when any argument is null or empty or when str2 does not occur in str.
     * Otherwise it wraps str in a SpannableString whose first case-sensitive occurrence of str2
     * runs task on click. For str "Tap here now" and str2 "here", at is 4 and the span covers 4 to
     * 8.
     */
    public final CharSequence buildClickableText(String str, String str2, final Task task) {
        if (str == null || str.length() == 0 || str2 == null || str2.length() == 0 || task == null) {
            return str;
        }
        int at = StringsKt.indexOf(str, str2, 0, false);
        if (at < 0) {
            return str;
        }
        SpannableString spannableString = new SpannableString(str);
        int length = str2.length() + at;
        spannableString.setSpan(new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(View view) {
                task.execute();
            }

            @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setUnderlineText(false);
                textPaint.setColor(ResUtils.getColor(ColorRes.primary_orange_normal));
            }
        }, at, length, 33);
        return spannableString;
    }

    /**
     * Cancels any Glide load bound to the image view while its context is still alive, then
     * removes the drawable in every case, including when Glide was skipped.
     */
    public final void clearImage() {
        ImageView imageView = this.loadingImage;
        if (imageView != null) {
            Context context = imageView.getContext();
            if (UtilsBridge.isAlive(context)) {
                Glide.with(context).clear(imageView);
            }
            imageView.setImageDrawable(null);
        }
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public void dismiss() {
        // The image is cleared before the window goes away; this also runs when the cancel button
        // dismisses the dialog.
        clearImage();
        super.dismiss();
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_ai_loading_tip_view, (ViewGroup) null);
        setContentView(inflate);
        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setStatusBarLight(window, false);
            StatusBarUtils.setStatusBarColor(window, ResUtils.getColor(ColorRes.translucent));
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setBackgroundDrawableResource(ColorRes.translucent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
        // Only the cancel button, when enabled, or a caller's dismiss() closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // onCreate runs on the first show(), so the view fields stay null until then.
        bindViews(inflate);
    }

    @Override // android.app.Dialog
    public void show() {
        // On the first call super.show() runs onCreate, so textView and loadingImage are bound
        // before the lines below read them.
        super.show();
        TextView textView = this.textView;
        if (textView != null) {
            CharSequence charSequence = this.text;
            if (charSequence == null) {
                charSequence = ResUtils.getString(StringIds.str_ai_process_ing);
            }
            textView.setText(charSequence);
        }
        ImageView imageView = this.loadingImage;
        if (imageView != null) {
            Context context = imageView.getContext();
            if (UtilsBridge.isAlive(context)) {
                // The GIF is requested on every show, and only while the image's context is alive,
                // since Glide rejects loads for a destroyed activity.
                Glide.with(context).asGif().load(DrawableIds.anim_ai_loading).into(imageView);
            }
        }
    }

    public final AiLoadingDialog setCancelListener(Task task) {
        // A cancel listener brings the cancel button (bindViews reads the flag).
        this.showCancel = true;
        this.cancelListener = task;
        return this;
    }

    public final AiLoadingDialog setClickableText(String str, String str2, Task task) {
        TextView textView = this.textView;
        if (textView != null) {
            // The white color is applied only when the view is already bound; before the first
            // show the layout's own color stays.
            textView.setTextColor(ResUtils.getColor(ColorRes.white));
        }
        CharSequence buildClickableText = buildClickableText(str, str2, task);
        // The view is updated only when the new text differs by equals from the stored one and the
        // view exists; otherwise show() applies the stored text later.
        if (!Intrinsics.areEqual(this.text, buildClickableText)) {
            this.text = buildClickableText;
            TextView textView2 = this.textView;
            if (textView2 != null) {
                textView2.setText(buildClickableText);
            }
        }
        return this;
    }

    public final void setOpenVipListener(Task task) {
        // The link string must occur inside the main string, or buildClickableText leaves the
        // message as plain text without a link.
        setTextWithLink(StringIds.str_loading_open_vip, StringIds.str_storage_limit_open_vip, task);
    }

    public final AiLoadingDialog setText(String str) {
        // Same skip-if-equal rule as setClickableText; a null str clears the stored text, so the
        // next show() uses the default string.
        if (!Intrinsics.areEqual(str, this.text)) {
            this.text = str;
            TextView textView = this.textView;
            if (textView != null) {
                textView.setText(str);
            }
        }
        return this;
    }

    public final AiLoadingDialog setTextRes(int i) {
        return setText(ResUtils.getString(i));
    }

    public final AiLoadingDialog setTextWithLink(int textRes, int clickRes, Task task) {
        return setClickableText(ResUtils.getString(textRes), ResUtils.getString(clickRes), task);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }
    }

    /**
     * Bit 2 of i2 selects the default style: with i2 = 2 the style is
     * StyleRes.dialog_ai_loading_tip and i is ignored, with i2 = 0 i is used.
     */
    public AiLoadingDialog(Context context, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? StyleRes.dialog_ai_loading_tip : i);
    }

    public final void bindViews(View view) {
        this.loadingImage = (ImageView) view.findViewById(ViewIds.iv_ai_loading_tip);
        TextView textView = (TextView) view.findViewById(ViewIds.tv_ai_loading_tip);
        this.textView = textView;
        if (textView != null) {
            // LinkMovementMethod routes taps on the TextView to the ClickableSpan from
            // buildClickableText; without it the link would not react.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView textView2 = this.textView;
        if (textView2 != null) {
            // A translucent highlight hides the tint drawn while a link is pressed.
            textView2.setHighlightColor(ResUtils.getColor(ColorRes.translucent));
        }
        View findViewById = view.findViewById(ViewIds.tv_ai_loading_cancel);
        this.cancelView = findViewById;
        if (findViewById != null) {
            // Visibility is fixed here from showCancel; calling setCancelListener after onCreate
            // changes the flag but not this view.
            findViewById.setVisibility(this.showCancel ? View.VISIBLE : View.GONE);
        }
        View view2 = this.cancelView;
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view3) {
                    AiLoadingDialog.bindViews$lambda$1(AiLoadingDialog.this, view3);
                }
            });
        }
    }

    public static final void bindViews$lambda$1(AiLoadingDialog aiLoadingDialog, View view) {
        // Only a showing dialog reacts, so a tap arriving after dismissal does not run the
        // listener again. The dialog closes before the listener runs.
        if (aiLoadingDialog.isShowing()) {
            aiLoadingDialog.dismiss();
            Task task = aiLoadingDialog.cancelListener;
            if (task != null) {
                task.execute();
            }
        }
    }
}
