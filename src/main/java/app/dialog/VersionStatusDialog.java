/*
 * Shows a version-check result in a window 80 percent of the screen wide: an error, a new version
 * or a forced update. Callers store title, content, state flags and three listeners through the
 * chained setters. None of the setters touches the views, so all must be set before show(), which
 * rebuilds the appearance from these fields each time. bindViews, run from onCreate on the first
 * show, caches the views and wires the left, right, force and exit clicks. Left and exit dismiss
 * before calling their listener, while right and force only run the right listener and leave the
 * dialog open.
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
import android.widget.TextView;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StyleRes;
import app.res.ViewIds;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.storage.StatusBarUtils;
import app.util2.ResUtils;
import app.util2.Task;

import com.iflytek.sdk.views.CustomWeightTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VersionStatusDialog extends Dialog {
    /**
     * Group shown in the non-error state; btnTwo is the group shown for errors.
     */
    public View btnOne;
    public View btnTwo;
    public String content;
    public ImageView exitIcon;
    public Task exitListener;
    /**
     * When isError is set, show() ignores isNew and isForce.
     */
    public boolean isError;
    /**
     * When both isNew and isForce are set, show() applies the force styling last, so it wins for
     * both buttons.
     */
    public boolean isForce;
    public boolean isNew;
    public TextView leftButton;
    public Task leftListener;
    public ImageView newIcon;
    public TextView rightButton;
    public Task rightListener;
    public View rootView;
    public ImageView statusIcon;
    public String title;
    public CustomWeightTextView titleView;
    public TextView tipView;

    /** With the default theme (EditorCallJsHelper builds it this way). */
    public VersionStatusDialog(Context context) {
        // Mask 2 makes the marker constructor pick StyleRes.dialog_version_status_tip, so the 0
        // passed as theme is not used.
        this(context, 0, 2, null);
    }

    public VersionStatusDialog(Context context, int i) {
        super(context, i);
    }

    /**
     * Null entries are skipped, so views missing from the layout are passed in without checks.
     */
    public final void hideViews(View... viewArr) {
        for (View view : viewArr) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null entries are skipped like in hideViews.
     */
    public final void showViews(View... viewArr) {
        for (View view : viewArr) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public void dismiss() {
        super.dismiss();
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_version_status_tip_view, (ViewGroup) null);
        setContentView(inflate);
        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setStatusBarLight(window, false);
            StatusBarUtils.setStatusBarColor(window, ResUtils.getColor(ColorRes.translucent));
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setBackgroundDrawableResource(ColorRes.translucent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // With a screen width of 1080 the window is (int) (1080 * 0.8) = 864 wide; the cast
            // drops any fraction.
            attributes.width = (int) (UtilsBridge.getScreenWidth() * 0.8d);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        setCanceledOnTouchOutside(false);
        // Back and outside touches don't close it; the exit icon, the left button or a caller's
        // dismiss() does.
        setCancelable(false);
        bindViews(inflate);
    }

    @Override // android.app.Dialog
    public void show() {
        // On the first call super.show() runs onCreate, so the cached views exist when the rest of
        // this method reads them.
        super.show();
        View view = this.rootView;
        if (view != null) {
            // The next steps reset the icons and button groups to one base state, so showing again
            // after changing flags does not keep visibility from the previous show.
            view.setBackgroundResource(DrawableIds.shape_orange_orange_radius_12);
        }
        showViews(this.exitIcon, this.statusIcon);
        hideViews(this.newIcon, this.btnOne, this.btnTwo);
        ImageView imageView = this.statusIcon;
        if (imageView != null) {
            imageView.setImageResource(DrawableIds.ic_version_error);
        }
        // In the error state the status image stays the error image and neither the left nor the
        // right button is restyled.
        if (this.isError) {
            hideViews(this.exitIcon);
            showViews(this.btnTwo);
        } else {
            showViews(this.btnOne);
            if (this.isNew) {
                ImageView imageView2 = this.statusIcon;
                if (imageView2 != null) {
                    imageView2.setImageResource(DrawableIds.ic_version_new);
                }
                showViews(this.newIcon);
            }
            // isNew gives the right button the update text in white on the gray shape and the left
            // button black text on orange. isForce then swaps these colors and sets the
            // force-update text. With neither flag set the buttons keep what the layout or an
            // earlier show() gave them.
            TextView textView = this.rightButton;
            if (textView != null) {
                if (this.isNew) {
                    textView.setText(StringIds.version_update);
                    textView.setTextColor(ResUtils.getColor(ColorRes.white));
                    textView.setBackgroundResource(DrawableIds.shape_gray11_radius_20);
                }
                if (this.isForce) {
                    textView.setText(StringIds.version_update_force);
                    textView.setTextColor(ResUtils.getColor(ColorRes.black));
                    textView.setBackgroundResource(DrawableIds.shape_orange_radius_20);
                }
            }
            TextView textView2 = this.leftButton;
            if (textView2 != null) {
                if (this.isNew) {
                    textView2.setText(StringIds.version_next_tip);
                    textView2.setTextColor(ResUtils.getColor(ColorRes.black));
                    textView2.setBackgroundResource(DrawableIds.shape_orange_radius_20);
                }
                if (this.isForce) {
                    textView2.setText(StringIds.version_next_tip);
                    textView2.setTextColor(ResUtils.getColor(ColorRes.white));
                    textView2.setBackgroundResource(DrawableIds.shape_gray11_radius_20);
                }
            }
        }
        CustomWeightTextView customWeightTextView = this.titleView;
        if (customWeightTextView != null) {
            // Title and content are applied on every show; a null value shows empty text.
            customWeightTextView.setText(this.title);
        }
        TextView textView3 = this.tipView;
        if (textView3 != null) {
            textView3.setText(this.content);
        }
    }

    public final VersionStatusDialog setContent(String str) {
        this.content = str;
        return this;
    }

    public final VersionStatusDialog setError(boolean z) {
        this.isError = z;
        return this;
    }

    public final VersionStatusDialog setExitListener(Task task) {
        this.exitListener = task;
        return this;
    }

    public final VersionStatusDialog setForceUpdate(boolean z) {
        this.isForce = z;
        return this;
    }

    public final VersionStatusDialog setLeftListener(Task task) {
        this.leftListener = task;
        return this;
    }

    public final VersionStatusDialog setNewVersion(boolean z) {
        this.isNew = z;
        return this;
    }

    public final VersionStatusDialog setRightListener(Task task) {
        this.rightListener = task;
        return this;
    }

    public final VersionStatusDialog setTitle(String str) {
        this.title = str;
        return this;
    }

    public VersionStatusDialog(Context context, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? StyleRes.dialog_version_status_tip : i);
    }

    public final void bindViews(View view) {
        this.rootView = view;
        this.btnOne = view.findViewById(ViewIds.v_version_btn1);
        this.btnTwo = view.findViewById(ViewIds.v_version_btn2);
        this.exitIcon = (ImageView) view.findViewById(ViewIds.iv_version_exit);
        this.newIcon = (ImageView) view.findViewById(ViewIds.iv_version_new);
        this.statusIcon = (ImageView) view.findViewById(ViewIds.iv_version_status);
        this.titleView = (CustomWeightTextView) view.findViewById(ViewIds.tv_version_title);
        this.tipView = (TextView) view.findViewById(ViewIds.tv_version_tip);
        this.leftButton = (TextView) view.findViewById(ViewIds.tv_version_left);
        this.rightButton = (TextView) view.findViewById(ViewIds.tv_version_right);
        // This view is dereferenced directly below, so bindViews requires the layout to contain
        // tv_version_force; it is not kept in a field.
        final View findViewById = view.findViewById(ViewIds.tv_version_force);
        TextView textView = this.leftButton;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view2) {
                    VersionStatusDialog.bindViews$lambda$1(VersionStatusDialog.this, view2);
                }
            });
        }
        TextView textView2 = this.rightButton;
        if (textView2 != null) {
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view2) {
                    VersionStatusDialog.bindViews$lambda$2(VersionStatusDialog.this, view2);
                }
            });
        }
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                VersionStatusDialog.bindViews$lambda$3(VersionStatusDialog.this, view2);
            }
        });
        ImageView imageView = this.exitIcon;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view2) {
                    VersionStatusDialog.bindViews$lambda$4(VersionStatusDialog.this, view2);
                }
            });
        }
    }

    public static final void bindViews$lambda$1(VersionStatusDialog versionStatusDialog, View view) {
        // Dismisses first, then runs the left listener with the dialog already closed.
        versionStatusDialog.dismiss();
        Task task = versionStatusDialog.leftListener;
        if (task != null) {
            task.execute();
        }
    }

    public static final void bindViews$lambda$2(VersionStatusDialog versionStatusDialog, View view) {
        // The right button does not dismiss; the dialog stays open until the listener or another
        // click closes it.
        Task task = versionStatusDialog.rightListener;
        if (task != null) {
            task.execute();
        }
    }

    public static final void bindViews$lambda$3(VersionStatusDialog versionStatusDialog, View view) {
        // The force view shares the right button's listener and likewise leaves the dialog open.
        Task task = versionStatusDialog.rightListener;
        if (task != null) {
            task.execute();
        }
    }

    public static final void bindViews$lambda$4(VersionStatusDialog versionStatusDialog, View view) {
        // Same order as the left button: dismiss, then the exit listener.
        versionStatusDialog.dismiss();
        Task task = versionStatusDialog.exitListener;
        if (task != null) {
            task.execute();
        }
    }
}
