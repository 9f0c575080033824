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

    // ---- save ----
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

    /**
     * Uploads local files under the relative paths of tempPairs (second of each pair), like
     * uploadImageBy for several files; the callback gets (first result value, fail message).
     */
    public final void uploadFiles(java.util.List<String> paths, java.util.List<kotlin.Pair<String, String>> tempPairs, boolean showLoading,
                                  kotlin.jvm.functions.Function1<kotlin.Pair<String, String>, kotlin.Unit> callback) {
        app.viewmodel.EditorViewModel vm = statusPanel != null ? statusPanel : getViewModelProvider().get(app.viewmodel.EditorViewModel.class);
        java.util.List<String> relativePaths = new java.util.ArrayList<>();
        for (kotlin.Pair<String, String> pair : tempPairs) {
            relativePaths.add(pair.getSecond());
        }
        final String[] failMessage = new String[1];
        if (showLoading) {
            showLoading();
        }
        androidx.lifecycle.LiveData<kotlin.Pair<String, java.util.List<String>>> result = app.viewmodel.EditorViewModel.uploadImages$default(vm,
                paths, relativePaths, "", null,
                new kotlin.jvm.functions.Function2<Integer, String, kotlin.Unit>() {
                    @Override
                    public kotlin.Unit invoke(Integer code, String message) {
                        failMessage[0] = message;
                        return kotlin.Unit.INSTANCE;
                    }
                }, null, null, 104, null);
        result.observe(getViewLifecycleOwner(), value -> {
            if (showLoading) {
                hideLoading();
            }
            callback.invoke(new kotlin.Pair<>(value != null ? value.getFirst() : null, failMessage[0]));
        });
    }

    /** Bit 4 of mask: showLoading defaults to false. */
    public static void uploadFiles$default(BaseFragment f, java.util.List paths, java.util.List tempPairs, boolean showLoading,
                                           kotlin.jvm.functions.Function1 callback, int mask, Object marker) {
        f.uploadFiles(paths, tempPairs, (mask & 4) != 0 ? false : showLoading, callback);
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

    /** Set once a page has built its lists for the current view; cleared when the view goes away. */
    public boolean initialized;

    public final boolean isInitialized() {
        return initialized;
    }

    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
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

    // ---- pay (VIP page and points purchase): a prepay on the server, the payment in WeChat (open SDK) or
    // Alipay (stand-in in stubs/), then the server's order status decides; nothing counts as paid unless
    // the server reports the order paid ----
    public String payGoodsId;
    public String payGoodsName;
    public String payGoodsPrice;
    public String payGoodsCurrency;
    /** Trade number of the order being paid, until its status has been asked for. */
    public String payTradeNo;
    /** True from handing an order to WeChat until that order is checked. */
    public boolean wechatPayPending;

    public final void setGoodsId(String goodsId) {
        payGoodsId = goodsId;
    }
    public final String getGoodsId() {
        return payGoodsId;
    }
    public final void setGoodsName(String goodsName) {
        payGoodsName = goodsName;
    }
    public final void setGoodsPrice(String price) {
        payGoodsPrice = price;
    }
    public final void setPrice(String price) {
        setGoodsPrice(price);
    }
    public final void setGoodsCurrency(String currency) {
        payGoodsCurrency = currency;
    }
    public final void setPriceSymbol(String symbol) {
        setGoodsCurrency(symbol);
    }
    /** The price as shown: currency symbol followed by the amount. */
    public final String getPriceStyle() {
        return (payGoodsCurrency != null ? payGoodsCurrency : "") + (payGoodsPrice != null ? payGoodsPrice : "");
    }
    /** Goods id of the current purchase (tracking falls back to it when a result names none). */
    public final String getPurchaseGoodsId() {
        return payGoodsId;
    }
    public final String getDefaultGoodsId() {
        return getPurchaseGoodsId();
    }

    /** Opens the pay-type dialog (request 1000); the page's onActivityResult starts the chosen payment. */
    public void openPayDialog(String goodsId, String priceStyle) {
        FragmentActivity ac = getActivity();
        if (ac == null) return;
        android.os.Bundle bundle = new android.os.Bundle();
        java.util.ArrayList<String> list = new java.util.ArrayList<>();
        list.add(goodsId != null ? goodsId : "");
        list.add(priceStyle);
        bundle.putStringArrayList("data-list", list);
        com.iflytek.ultraplot.function.other.activity.PayDialogActivity.Companion.start(ac, this, bundle, 1000);
    }
    public void startPay(String goodsId, String priceStyle) {
        openPayDialog(goodsId, priceStyle);
    }

    public final app.viewmodel.GoodsPayViewModel payViewModel() {
        return getViewModelProvider().get(app.viewmodel.GoodsPayViewModel.class);
    }

    /** Alipay: prepay on the server, hand the order string to the Alipay SDK, then ask the server about the order. */
    public void payByAlipay() {
        final FragmentActivity ac = getActivity();
        final String goodsId = getGoodsId();
        if (ac == null || getView() == null || goodsId == null || goodsId.length() == 0) return;
        showLoading();
        payViewModel().getPayData(goodsId, 1).observe(getViewLifecycleOwner(), result -> {
            hideLoading();
            com.iflytek.ultraplot.core.constants.dto.res.DtoResPayData data = result != null ? result.getFirst() : null;
            final String orderStr = data != null ? data.getOrderStr() : null;
            if (orderStr == null || orderStr.length() == 0) {
                onPayFailed(result != null ? result.getSecond() : null);
                return;
            }
            payTradeNo = data.getTradeNo();
            // payV2 waits for the Alipay client, so it runs off the main thread.
            new Thread(() -> {
                java.util.Map<String, String> raw = new com.alipay.sdk.app.PayTask(ac).payV2(orderStr, true);
                runOnMain(() -> onAlipayResult(new com.iflytek.ultraplot.core.constants.pojo.AliPayResult(raw)));
            }).start();
        });
    }

    public void onAlipayResult(com.iflytek.ultraplot.core.constants.pojo.AliPayResult result) {
        if (!isAttachedAndAlive()) return;
        if (result.isSuccess() || result.isWaiting()) {
            checkPayOrder();
        } else if (result.isCancel()) {
            onPayCancel();
        } else {
            onPayFailed(null);
        }
    }

    /** WeChat Pay: prepay on the server, send the PayReq through the open SDK; the order is checked when WeChat returns. */
    public void payByWechat() {
        FragmentActivity ac = getActivity();
        String goodsId = getGoodsId();
        if (ac == null || getView() == null || goodsId == null || goodsId.length() == 0) return;
        final IWXAPI api = wechatApi(ac);
        if (!api.isWXAppInstalled()) {
            showWarningRes(StringIds.str_no_wechat);
            return;
        }
        showLoading();
        payViewModel().getPayDetail(goodsId, 1).observe(getViewLifecycleOwner(), result -> {
            hideLoading();
            com.google.gson.JsonElement data = result != null ? result.getFirst() : null;
            if (data == null || !data.isJsonObject()) {
                onPayFailed(result != null ? result.getSecond() : null);
                return;
            }
            com.google.gson.JsonObject o = data.getAsJsonObject();
            com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
            req.appId = jsonText(o, "appId");
            req.partnerId = jsonText(o, "partnerId");
            req.prepayId = jsonText(o, "prepayId");
            req.nonceStr = jsonText(o, "nonceStr");
            req.timeStamp = jsonText(o, "timeStamp");
            req.packageValue = jsonText(o, "packageValue");
            req.sign = jsonText(o, "sign");
            payTradeNo = jsonText(o, "tradeNo");
            wechatPayPending = api.sendReq(req);
            if (!wechatPayPending) {
                onPayFailed(null);
            }
        });
    }

    private static String jsonText(com.google.gson.JsonObject o, String key) {
        com.google.gson.JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() ? e.getAsString() : null;
    }

    /** A WeChat pay response (event_wx_resp, from the WeChat entry activity) for a pending order. */
    public void onWechatPayResult(int errCode) {
        if (!wechatPayPending) return;
        wechatPayPending = false;
        if (errCode == com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL) {
            onPayCancel();
        } else {
            // Whatever WeChat says, only the server's order status counts.
            checkPayOrder();
        }
    }

    public final java.util.function.Consumer<com.tencent.mm.opensdk.modelbase.BaseResp> wechatPayListener = resp -> {
        if (resp != null && resp.getType() == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX) {
            onWechatPayResult(resp.errCode);
        }
    };

    /** Back from WeChat with no pay response delivered: ask the server about the order. */
    public final androidx.lifecycle.LifecycleEventObserver payResumeObserver = (source, event) -> {
        if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME && wechatPayPending) {
            wechatPayPending = false;
            checkPayOrder();
        }
    };

    public void registerPayCallback() {
        event.EventBus.getInstance().subscribe("event_wx_resp", wechatPayListener);
        getLifecycle().addObserver(payResumeObserver);
    }

    public void unregisterPayCallback() {
        event.EventBus.getInstance().unsubscribe("event_wx_resp", wechatPayListener);
        getLifecycle().removeObserver(payResumeObserver);
    }

    /** Asks the server about the order (PayRepo polls it); paid only when the server says so. */
    public void checkPayOrder() {
        final String tradeNo = payTradeNo;
        final String goodsId = getGoodsId();
        payTradeNo = null;
        if (getView() == null) return;
        if (tradeNo == null || tradeNo.length() == 0) {
            onPayFailed(null);
            return;
        }
        showLoadingRes(StringIds.str_pay_verify_loading);
        payViewModel().checkOrder(tradeNo).observe(getViewLifecycleOwner(), paid -> {
            hideLoading();
            if (paid != null && paid) {
                onPaySuccess(goodsId);
            } else {
                onPayFailed(null);
            }
        });
    }

    /** The server reports the order paid; goodsId names what was bought. */
    public void onPaySuccess(String goodsId) {
        notifyPaySuccess();
    }

    public void onPayFailed(String message) {
        if (message != null && message.length() != 0) {
            showErrorMessage(message);
        } else {
            showErrorRes(StringIds.str_payed_result_fail);
        }
    }

    public void onPayCancel() {
        showInfo(StringIds.str_pay_cancel);
    }

    /** A purchase changes VIP state or points: fetch the user info again (the repository stores it). */
    public void notifyPaySuccess() {
        new app.repo.UserRepository().fetchUserInfo(null);
    }
}
