/*
 * Checks whether the current user has run out of storage and, if so, shows a two-button tip dialog
 * on the UI thread. VIP users are offered space management and other users a VIP purchase page.
 * The check methods read the user from AppContainer and post to the UI thread. The show methods
 * then re-check the activity before buildStorageLimitDialog assembles the dialog. The plain
 * variant uses the new-work wording and the FragmentActivity variant the editing wording. A button
 * click dismisses the dialog, runs the caller's callback, then navigates.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.dialog.CustomTipDialog;

import app.util2.ResUtils;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.function.h5.activity.H5Activity;
import com.iflytek.ultraplot.mine.activity.MineTransitionActivity;

import app.state.AppContainer;

@SuppressWarnings("all")
public final class StorageLimitDialogs {
    public static final StorageLimitDialogs INSTANCE = new StorageLimitDialogs();

    /**
     * Mask bits replace omitted arguments with defaults: 2 resets force to false, 4 clears
     * onConfirm and 8 clears onCancel, and marker is ignored. For example, mask 12 keeps force but
     * drops both callbacks.
     */
    public static boolean checkStorageLimit$default(Activity activity, boolean force, Runnable onConfirm, Runnable onCancel, int mask, Object marker) {
        if ((mask & 2) != 0) {
            force = false;
        }
        if ((mask & 4) != 0) {
            onConfirm = null;
        }
        if ((mask & 8) != 0) {
            onCancel = null;
        }
        return checkStorageLimit(activity, force, onConfirm, onCancel);
    }

    /**
     * Returns true when a dialog has been scheduled, that is when the user's limit is over or
     * force is set. Returns false for a null activity or when storage is within the limit. The VIP
     * state is read now, before posting, so the dialog reflects the user at call time.
     */
    public static final boolean checkStorageLimit(final Activity ac, final boolean force, final Runnable onConfirm, final Runnable onCancel) {
        if (ac == null) {
            return false;
        }
        RoomUserInfoTb userInfo = AppContainer.userInfoHolder.getUserInfo();
        boolean isVip = userInfo.isVip();
        if (!userInfo.isLimitOver() && !force) {
            return false;
        }
        final boolean vip = isVip;
        // Posting lets callers on any thread use this; when already on the UI thread,
        // runOnUiThread runs the block at once.
        ac.runOnUiThread(() -> {
            showStorageLimitDialogNow(ac, vip, onConfirm, onCancel);
        });
        return true;
    }

    /**
     * Applies the same mask defaults as checkStorageLimit$default.
     */
    public static boolean checkStorageLimitFragment$default(FragmentActivity fragmentActivity, boolean force, Runnable onConfirm, Runnable onCancel, int mask, Object marker) {
        if ((mask & 2) != 0) {
            force = false;
        }
        if ((mask & 4) != 0) {
            onConfirm = null;
        }
        if ((mask & 8) != 0) {
            onCancel = null;
        }
        return checkStorageLimitFragment(fragmentActivity, force, onConfirm, onCancel);
    }

    /**
     * Same as checkStorageLimit, but the dialog uses the editing texts, with the tip title and an
     * exit button.
     */
    public static final boolean checkStorageLimitFragment(final FragmentActivity ac, final boolean force, final Runnable onConfirm, final Runnable onCancel) {
        if (ac == null) {
            return false;
        }
        RoomUserInfoTb userInfo = AppContainer.userInfoHolder.getUserInfo();
        boolean isVip = userInfo.isVip();
        if (!userInfo.isLimitOver() && !force) {
            return false;
        }
        final boolean vip = isVip;
        ac.runOnUiThread(() -> {
            showStorageLimitDialogFragment(ac, vip, onConfirm, onCancel);
        });
        return true;
    }

    public static final void jumpToMine(final Activity ac) {
        ac.runOnUiThread(() -> {
            jumpToMineNow(ac);
        });
    }

    public static final void jumpToMineNow(Activity ac) {
        // The jump is posted, so the activity may have closed by the time it runs.
        if (ac.isFinishing() || ac.isDestroyed()) {
            return;
        }
        ac.startActivity(new Intent(ac, (Class<?>) MineTransitionActivity.class));
        // Zero animations make the switch to MineTransitionActivity instant.
        ac.overridePendingTransition(0, 0);
    }

    public static final void onDialogCancelClick(CustomTipDialog customTipDialog, Runnable onCancel, View view) {
        customTipDialog.dismiss();
        if (onCancel != null) {
            onCancel.run();
        }
    }

    public static final void onDialogConfirmClick(CustomTipDialog customTipDialog, Runnable onConfirm, boolean isVip, Activity activity, View view) {
        // The dialog is dismissed and onConfirm runs before any navigation, for VIP and non-VIP
        // users alike.
        customTipDialog.dismiss();
        if (onConfirm != null) {
            onConfirm.run();
        }
        if (isVip) {
            jumpToMine(activity);
            return;
        }
        // Non-VIP users get a toast and then the VIP page, with the same string passed as the
        // page's last argument.
        App.Companion.showToast("存储空间受限后跳转");
        H5Activity.startUrlPage(activity, UrlBSConstant.VIP2_URL, null, false, false, "存储空间受限后跳转");
    }

    public final void buildStorageLimitDialog(final Activity ac, final boolean isVip, boolean fromCheck, final boolean isEditing, final Runnable onConfirm, final Runnable onCancel) {
        final CustomTipDialog customTipDialog = new CustomTipDialog(ac, 0, 2, null);
        customTipDialog.show();
        View view = LayoutInflater.from(ac).inflate(LayoutRes.layout_dialog_btn_2, null);
        CustomTipDialog.setCustomView$default(customTipDialog, view, false, false, 2, null);
        View checkView = view.findViewById(ViewIds.ctiv_btn_check);
        View leftView = view.findViewById(ViewIds.tv_left_text);
        CustomWeightTextView leftText = (CustomWeightTextView) leftView;
        View rightView = view.findViewById(ViewIds.tv_right_text);
        CustomWeightTextView rightText = (CustomWeightTextView) rightView;
        // The check control is never shown in this dialog.
        checkView.setVisibility(View.GONE);
        // VIP users see the themed title colour on the manage-space button, and others see a fixed
        // colour on the open-VIP button.
        if (isVip) {
            rightText.setTextColorRes(ColorRes.color_primary_title);
        } else {
            rightText.setTextColorInt(Color.parseColor("#9D4D07"));
        }
        // The editing dialog gets the generic tip title. Otherwise VIP users get the limit-over
        // title and others the insufficient-space title.
        customTipDialog.setTitleText(isEditing ? StringIds.str_tip : isVip ? StringIds.str_storage_limit_over_title : StringIds.str_storage_limit_insufficient_title);
        int newWorkContent = isVip ? StringIds.str_storage_limit_new_work_vip_content : StringIds.str_storage_limit_new_work_non_vip_content;
        // The content is one of four strings chosen by editing and VIP. For example, editing as a
        // non-VIP gives the edit non-VIP content, and not editing as a VIP gives the new-work VIP
        // content.
        String content = ResUtils.getString3(isEditing ? isVip ? StringIds.str_storage_limit_edit_vip_content : StringIds.str_storage_limit_edit_non_vip_content : newWorkContent);
        customTipDialog.setContent(content, true);
        // The left button reads exit while editing and cancel otherwise.
        leftText.setText(isEditing ? StringIds.str_exit2 : StringIds.cancel);
        rightText.setText(isVip ? StringIds.str_storage_limit_manage_space : StringIds.str_storage_limit_open_vip);
        leftText.setOnClickListener(clicked -> {
            onDialogCancelClick(customTipDialog, onCancel, clicked);
        });
        rightText.setOnClickListener(clicked -> {
            onDialogConfirmClick(customTipDialog, onConfirm, isVip, ac, clicked);
        });
    }

    public static final void showStorageLimitDialogNow(Activity ac, boolean isVip, Runnable onConfirm, Runnable onCancel) {
        // Checked again here because the activity can finish between scheduling and running on the
        // UI thread.
        if (ac.isFinishing() || ac.isDestroyed()) {
            return;
        }
        INSTANCE.buildStorageLimitDialog(ac, isVip, true, false, onConfirm, onCancel);
    }

    public static final void showStorageLimitDialogFragment(FragmentActivity fragmentActivity, boolean isVip, Runnable onConfirm, Runnable onCancel) {
        if (fragmentActivity.isFinishing() || fragmentActivity.isDestroyed()) {
            return;
        }
        INSTANCE.buildStorageLimitDialog(fragmentActivity, isVip, true, true, onConfirm, onCancel);
    }
}
