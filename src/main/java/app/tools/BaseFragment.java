package app.tools;

import androidx.fragment.app.FragmentActivity;
import app.base.BaseFragment2;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import app.dialog.CustomTipDialog;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.state.SessionProvider;
import app.res.StringIds;
import app.storage.FileUtils;
import java.io.File;

/**
 * Tracks the resumed state and a user-visible flag that the owner sets. The hooks default to
 * logging or doing nothing.
 */
public abstract class BaseFragment extends BaseFragment2 {

    public boolean userVisible;
    public boolean resumed;

    public final boolean getResumed() {
        return resumed;
    }

    public final boolean getUserVisible() {
        return userVisible;
    }

    public void onRefresh(Object data) {
        logDebug("notifyFragment");
    }

    /** An event from the editor for this tool page (Boolean, Integer, String state, Triple ...); ignored by default. */
    public void onEvent(Object data) {
        logDebug("onEvent", data);
    }

    public void clearSelection() {
        logDebug("resetData");
    }

    public void onDataReady() {

    }

    /**
     * Returning false means back presses are not consumed here.
     */
    public boolean isBackHandled() {
        return false;
    }

    /** Back handling offered by host activities (PayDialogActivity...); false = not consumed. */
    public boolean handleBackPressed() {
        return false;
    }

    // ---- save (from the WP4 notes, /work/tmp/wp4/existing-edits.md) ----
    /** Copies the image at path into the gallery; quiet=true shows no toast. */
    public void saveImage(String path, boolean quiet) {
        FragmentActivity ac = getActivity();
        if (ac == null || path == null || path.length() == 0) return;
        File file = new File(path);
        boolean ok = file.exists() && FileUtils.saveImageToGallery(ac, file) != null;
        if (!quiet) {
            if (ok) showSuccessRes(StringIds.str_pic_save_success); else showErrorRes(StringIds.str_pic_save_fail);
        }
    }
    /** Bit 2 of mask: quiet defaults to false. */
    public static void saveImage$default(BaseFragment f, String path, boolean quiet, int mask, Object marker) {
        f.saveImage(path, (mask & 2) != 0 ? false : quiet);
    }
    public static void saveToAlbum$default(BaseFragment f, String path, boolean quiet, int mask, Object marker) {
        saveImage$default(f, path, quiet, mask, marker);
    }
    public static void saveToAlbumDefault(BaseFragment f, String path, boolean quiet, int mask, Object marker) {
        saveImage$default(f, path, quiet, mask, marker);
    }

    /**
     * Hands the image at path to the WeChat app (system send intent aimed at its package);
     * title and desc go along as subject and text when given.
     */
    public void openWechat(String path, String title, String desc) {
        FragmentActivity ac = getActivity();
        if (ac == null || path == null || path.length() == 0) return;
        File file = new File(path);
        if (!file.exists()) return;
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(ac, ac.getPackageName() + ".fileprovider", file);
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage("com.tencent.mm");
        intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        if (title != null) intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        if (desc != null) intent.putExtra(android.content.Intent.EXTRA_TEXT, desc);
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            showErrorRes(StringIds.str_wechat_not_installed);
        }
    }
    /** Bits 2 and 4 of mask: title and desc default to null. */
    public static void openWechat$default(BaseFragment f, String path, String title, String desc, int mask, Object marker) {
        f.openWechat(path, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? null : desc);
    }

    /**
     * Uploads an image (a cache copy at path) under its relative path, as the object the
     * generation requests then name. The callback gets (error message, server reason for a
     * rejected file); an empty first value means the upload went through.
     */
    public final void uploadImageBy(String path, String relativePath, kotlin.jvm.functions.Function1<kotlin.Pair<String, String>, kotlin.Unit> callback) {
        app.viewmodel.EditorViewModel vm = statusPanel != null ? statusPanel : getViewModelProvider().get(app.viewmodel.EditorViewModel.class);
        final String[] failMessage = new String[1];
        // Mask 8 | 32 | 64: no listener, a fresh LiveData, no consumer; the result is observed.
        androidx.lifecycle.LiveData<kotlin.Pair<String, java.util.List<String>>> result = app.viewmodel.EditorViewModel.uploadImages$default(vm,
                kotlin.collections.CollectionsKt.listOf(path), kotlin.collections.CollectionsKt.listOf(relativePath), "", null,
                new kotlin.jvm.functions.Function2<Integer, String, kotlin.Unit>() {
                    @Override
                    public kotlin.Unit invoke(Integer code, String message) {
                        failMessage[0] = message;
                        return kotlin.Unit.INSTANCE;
                    }
                }, null, null, 104, null);
        result.observe(getViewLifecycleOwner(), value -> callback.invoke(new kotlin.Pair<>(value != null ? value.getFirst() : null, failMessage[0])));
    }

    public void notifyParentFragment(int position) {
        logDebug("notifyParentFragment" + " position:" + position);
    }

    public final void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }


    /** Which guide dialog showGuideDialog opens. */
    public enum GuideType { HD_SAVE_GUIDE, STICKER_LIMIT }

    /** WeChat app id of the open SDK; placeholder like the other SDK keys. */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /** Token the H5 bridge hands to pages (JSCallGW 7000). */
    public static String getAccessToken() {
        return SessionProvider.Companion.getInstance().getAccessToken();
    }


    /** Overridden by BaseH5Fragment (web history back); false = not consumed. */
    public boolean handleBack() {
        return false;
    }

    // ---- save ----




    // ---- WeChat (real open SDK) ----
    private IWXAPI wechatApi(Activity ac) {
        IWXAPI api = WXAPIFactory.createWXAPI(ac, WECHAT_APP_ID, true);
        api.registerApp(WECHAT_APP_ID);
        return api;
    }
    /** scene: SendMessageToWX.Req.WXSceneSession (chat) or WXSceneTimeline (Moments). */
    public boolean shareImageToWechatScene(String path, String title, String description, int scene) {
        FragmentActivity ac = getActivity();
        if (ac == null || path == null || path.length() == 0 || !new File(path).exists()) return false;
        IWXAPI api = wechatApi(ac);
        if (!api.isWXAppInstalled()) {
            showWarningRes(StringIds.str_no_wechat);
            return false;
        }
        WXImageObject image = new WXImageObject();
        image.setImagePath(path);
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        return api.sendReq(req);
    }
    public void shareImageToWechat(String path, String title, String description) {
        shareImageToWechatScene(path, title, description, SendMessageToWX.Req.WXSceneSession);
    }
    public void shareImageToMoments(String path, String title, String description) {
        shareImageToWechatScene(path, title, description, SendMessageToWX.Req.WXSceneTimeline);
    }
    /** Bits 2 and 4 of mask: title / description default to null. */
    public static void shareImageToWechat$default(BaseFragment f, String path, String title, String description, int mask, Object marker) {
        f.shareImageToWechat(path, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? null : description);
    }
    public static void shareImageToMoments$default(BaseFragment f, String path, String title, String description, int mask, Object marker) {
        f.shareImageToMoments(path, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? null : description);
    }
    public static void shareToWechat$default(BaseFragment f, String path, String title, String description, int mask, Object marker) {
        shareImageToWechat$default(f, path, title, description, mask, marker);
    }
    public static void shareToMoments$default(BaseFragment f, String path, String title, String description, int mask, Object marker) {
        shareImageToMoments$default(f, path, title, description, mask, marker);
    }



    // ---- short-video platform (stand-in in stubs/: reports not installed) ----
    public void shareImageToDouyin(String path, String title, String description) {
        FragmentActivity ac = getActivity();
        if (ac == null || path == null || path.length() == 0) return;
        DouYinOpenApi api = DouYinOpenApiFactory.create(ac);
        if (!api.isAppInstalled()) {
            showWarningRes(StringIds.str_no_douyin);
            return;
        }
        Share.Request request = new Share.Request();
        request.imagePaths.add(path);
        request.title = title;
        request.text = description;
        api.share(request);
    }
    public static void shareImageToDouyin$default(BaseFragment f, String path, String title, String description, int mask, Object marker) {
        f.shareImageToDouyin(path, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? null : description);
    }

    // ---- guide dialogs ----
    /**
     * HD_SAVE_GUIDE (non-VIP saving a picture over 1080 px): "Save anyway" runs onConfirm (the caller saves a
     * compressed copy), "Get VIP" opens the VIP page. STICKER_LIMIT: the download-limit tip; its VIP button opens
     * the VIP page, cancel runs onCancel. flagA/flagB are false at every call site (no behaviour known).
     */
    public void showGuideDialog(GuideType type, boolean flagA, boolean flagB, int limit, Runnable onConfirm, Runnable onCancel) {
        FragmentActivity ac = getActivity();
        if (ac == null || ac.isFinishing()) return;
        CustomTipDialog dialog = new CustomTipDialog(ac, 0, 2, null);
        dialog.show();
        View view = LayoutInflater.from(ac).inflate(LayoutRes.layout_dialog_btn_2, null);
        CustomTipDialog.setCustomView$default(dialog, view, false, false, 2, null);
        view.findViewById(ViewIds.ctiv_btn_check).setVisibility(View.GONE);
        com.iflytek.sdk.views.CustomWeightTextView left = view.findViewById(ViewIds.tv_left_text);
        com.iflytek.sdk.views.CustomWeightTextView right = view.findViewById(ViewIds.tv_right_text);
        if (type == GuideType.HD_SAVE_GUIDE) {
            dialog.setTitleText(StringIds.str_storage_limit_hd_save_title);
            dialog.setContent(app.util2.ResUtils.getString3(StringIds.str_storage_limit_hd_save_content), true);
            left.setText(StringIds.str_storage_limit_continue_save);
            left.setOnClickListener(v -> { dialog.dismiss(); if (onConfirm != null) onConfirm.run(); });
        } else {
            dialog.setTitleText(StringIds.str_tip);
            dialog.setContent(app.util2.ResUtils.getString3(StringIds.str_mine_batch_download_limit_tip), true);
            left.setText(StringIds.cancel);
            left.setOnClickListener(v -> { dialog.dismiss(); if (onCancel != null) onCancel.run(); });
        }
        right.setText(StringIds.str_storage_limit_open_vip);
        right.setOnClickListener(v -> {
            dialog.dismiss();
            openVipPage(type == GuideType.HD_SAVE_GUIDE ? "hd-save" : "download-restrict-sticker");
        });
    }
    /** Bits 1..32 of mask default type..onCancel (type HD_SAVE_GUIDE, flags false, limit 0, callbacks null). */
    public static void showGuideDialogDefault(BaseFragment f, GuideType type, boolean flagA, boolean flagB, int limit,
                                              Runnable onConfirm, Runnable onCancel, int mask, Object marker) {
        f.showGuideDialog((mask & 1) != 0 ? GuideType.HD_SAVE_GUIDE : type, (mask & 2) != 0 ? false : flagA,
                (mask & 4) != 0 ? false : flagB, (mask & 8) != 0 ? 0 : limit,
                (mask & 16) != 0 ? null : onConfirm, (mask & 32) != 0 ? null : onCancel);
    }
    public static void showGuideDialog(BaseFragment f, GuideType type, boolean flagA, boolean flagB, int limit,
                                       Runnable onConfirm, Runnable onCancel, int mask, Object marker) {
        showGuideDialogDefault(f, type, flagA, flagB, limit, onConfirm, onCancel, mask, marker);
    }
    public static void showGuideDefault(BaseFragment f, GuideType type, boolean flagA, boolean flagB, int limit,
                                        Runnable onConfirm, Runnable onCancel, int mask, Object marker) {
        showGuideDialogDefault(f, type, flagA, flagB, limit, onConfirm, onCancel, mask, marker);
    }
    /** For MineFragment.kt (see 2.). */
    public void showModalGuide(GuideType type, boolean flagA, boolean flagB, int limit, Runnable onConfirm) {
        showGuideDialog(type, flagA, flagB, limit, onConfirm, null);
    }

    // ---- blur behind a loading dialog (DesignCoverImagePopupFragment) ----
    /** Draws root into a 1/8-size bitmap, which the ImageView scales back up (a cheap blur), and shows it. */
    public void showBlur(View root, ImageView blurView, Integer scaleDown) {
        if (root == null || blurView == null || root.getWidth() == 0 || root.getHeight() == 0) return;
        int factor = scaleDown != null ? scaleDown : 8;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth() / factor), Math.max(1, root.getHeight() / factor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / factor, 1f / factor);
        root.draw(canvas);
        blurView.setImageBitmap(bitmap);
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurView.setVisibility(View.VISIBLE);
    }
    public static void showBlur(BaseFragment f, View root, ImageView blurView, Integer scaleDown, int mask, Object marker) {
        f.showBlur(root, blurView, (mask & 4) != 0 ? null : scaleDown);
    }
    public void hideBlur(ImageView blurView, Runnable onHidden) {
        if (blurView != null) {
            blurView.setImageDrawable(null);
            blurView.setVisibility(View.GONE);
        }
        if (onHidden != null) onHidden.run();
    }
    public static void hideBlur(BaseFragment f, ImageView blurView, Runnable onHidden, int mask, Object marker) {
        f.hideBlur(blurView, (mask & 2) != 0 ? null : onHidden);
    }

    /** Shuts the panel's own selection when another tool takes over (SecondCropCropCropFragment clears its ratio). */
    public void deactivate() {
        clearSelection();
    }

    /** Called after an ImageView of this page got its bitmap (BitmapLoadCallback); pages override it. */
    public void onImageLoaded(ImageView view) {
    }

    /** New data for this page from its host; pages that show host data override it. */
    public void onDataUpdate(Object data) {
    }

    /** After the server reported a usage limit: the VIP page, opened from the given entry. */
    public void handleLimitJump(String from) {
        openVipPage(from);
    }

    // ---- page show / hide hooks (pages that host child pages, e.g. IdPhotoFragment, override them) ----

    /** Refreshes the child page that is visible now; no child pages here. */
    public void refreshVisibleFragment() {
    }

    public void onPageHide() {
    }

    public void afterPageHide() {
    }

    public void afterPageShow() {
    }

    public void showContainer(View container) {
        showViews(container);
    }

    public void hideContainer(View container) {
        hideViews(container);
    }
}
