/*
 * Full-window VIP prompt whose tip text and logo are chosen by tipResId, with a close view and two
 * action views. bindViews runs from onCreate on the first show() and reads tipResId only then, so
 * setTipResId must come before that first show. The listener is read at click time and can be set
 * at any point. Both action views pass their own view id to the listener, so one callback tells
 * them apart, and both appear only when App.Companion.isVipEntryEnabled() returns true.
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
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StyleRes;
import app.res.ViewIds;
import app.storage.StatusBarUtils;
import app.util2.Consumer2;
import app.util2.ResUtils;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.App;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VipDialog extends Dialog {
    public Consumer2<Integer> listener;
    /**
     * Boxed so that null means no tip was chosen; bindViews then leaves the text and logo as the
     * layout has them.
     */
    public Integer tipResId;

    public VipDialog(Context context, int i) {
        super(context, i);
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public void dismiss() {
        super.dismiss();
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_vip_1_view, (ViewGroup) null);
        setContentView(inflate);
        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setStatusBarLight(window, false);
            StatusBarUtils.setStatusBarColor(window, ResUtils.getColor(ColorRes.translucent));
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setBackgroundDrawableResource(ColorRes.translucent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // MATCH_PARENT in both directions, so the dialog covers the whole window.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
        // The back key cancels the dialog, while touching outside does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        bindViews(inflate);
    }

    @Override // android.app.Dialog
    public void show() {
        super.show();
    }

    public final VipDialog setListener(Consumer2<Integer> listener) {
        this.listener = listener;
        return this;
    }

    public final VipDialog setTipResId(int i) {
        this.tipResId = Integer.valueOf(i);
        return this;
    }

    /**
     * Bit 2 of i2 picks StyleRes.dialog_vip_1: i2 = 2 ignores i, and i2 = 0 uses it.
     */
    public VipDialog(Context context, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? StyleRes.dialog_vip_1 : i);
    }

    public final void bindViews(View view) {
        View findViewById = view.findViewById(ViewIds.tv_vip_1_tip2);
        CustomWeightTextView customWeightTextView = (CustomWeightTextView) findViewById;
        View findViewById2 = view.findViewById(ViewIds.iv_vip_src);
        ImageView imageView = (ImageView) findViewById2;
        Integer num = this.tipResId;
        if (num != null) {
            int intValue = num.intValue();
            customWeightTextView.setText(intValue);
            int ic_vip_logo_1 = DrawableIds.ic_vip_logo_1;
            int ic_vip_logo_2 = DrawableIds.ic_vip_logo_2;
            // The English logo variants replace both defaults whenever isChinese() returns false.
            if (!App.Companion.isChinese()) {
                ic_vip_logo_1 = DrawableIds.ic_vip_logo_1_en;
                ic_vip_logo_2 = DrawableIds.ic_vip_logo_2_en;
            }
            // Only the two known tip strings get a logo; any other resource id sets the text but
            // leaves the image as the layout has it.
            if (intValue == StringIds.str_vip_tip_one) {
                imageView.setImageResource(ic_vip_logo_1);
            } else if (intValue == StringIds.str_vip_tip_two) {
                imageView.setImageResource(ic_vip_logo_2);
            }
        }
        View findViewById3 = view.findViewById(ViewIds.v_vip_close);
        findViewById3.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                VipDialog.bindViews$lambda$1(VipDialog.this, view2);
            }
        });
        // The id is captured and sent to the listener, so the caller receives ViewIds.tv_vip_1_add
        // for this view and ViewIds.tv_vip_1_show for the next one.
        int i = ViewIds.tv_vip_1_add;
        View findViewById4 = view.findViewById(i);
        findViewById4.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                VipDialog.bindViews$lambda$2(VipDialog.this, i, view2);
            }
        });
        int i2 = ViewIds.tv_vip_1_show;
        View findViewById5 = view.findViewById(i2);
        findViewById5.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                VipDialog.bindViews$lambda$3(VipDialog.this, i2, view2);
            }
        });
        // Visibility is decided once, in onCreate; a later change to this setting does not reach
        // an already created dialog.
        if (App.Companion.isVipEntryEnabled()) {
            showViews(findViewById4, findViewById5);
        } else {
            hideViews(findViewById4, findViewById5);
        }
    }

    public static final void bindViews$lambda$1(VipDialog vipDialog, View view) {
        vipDialog.dismiss();
    }

    public static final void bindViews$lambda$2(VipDialog vipDialog, int i, View view) {
        // With no listener set the click does nothing, and in neither case does the dialog close.
        Consumer2<Integer> consumer = vipDialog.listener;
        if (consumer != null) {
            consumer.accept(Integer.valueOf(i));
        }
    }

    public static final void bindViews$lambda$3(VipDialog vipDialog, int i, View view) {
        Consumer2<Integer> consumer = vipDialog.listener;
        if (consumer != null) {
            consumer.accept(Integer.valueOf(i));
        }
    }

    public final void hideViews(View... viewArr) {
        for (View view : viewArr) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public final void showViews(View... viewArr) {
        for (View view : viewArr) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
