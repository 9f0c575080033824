/*
 * Hosts a web page inside a fragment and connects it to native login, payment, sharing, toasts and
 * analytics. onCreate works out the page address and display flags and starts a 10-second loading
 * timeout. onViewCreated binds the top bar and builds the AgentWeb view, which gets a JsHandler
 * whose callback dispatches the numeric tags the page sends; notifyH5 sends numeric codes back to
 * the page. Payment leaves through PayDialogActivity with request code 1000 and comes back in
 * onActivityResult. Share flows keep pendingShareType and shareChannel so the WeChat and Douyin
 * response listeners, or onResume, can report a finished share.
 */
package app.h5;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import account.AccountManager;
import app.state.AppContainer;
import app.tools.BaseFragment;
import app.dialog.VipDialog;
import event.EventBus;
import app.storage.FileUtils;
import app.storage.StatusBarUtils;
import app.jsbridge.JsCallback;
import app.jsbridge.JsHandler;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.CommonUtils;
import app.util.StatsReporter;
import app.util.UriUtils;
import app.util2.JsonUtils;
import app.util2.ResUtils;
import app.util2.SpUtils;
import app.viewmodel.GoodsPayViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.UserViewModel;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.common.views.dialog.Show2Dialog;
import com.iflytek.ultraplot.common.views.dialog.Show2Dialog;
import com.iflytek.ultraplot.common.views.dialog.Show2Dialog;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.function.other.activity.PayDialogActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Subclasses customise it by overriding getInitialUrl, createContentView, initViews,
 * onLoadSuccess, onPageReady, handleH5Data and onUnhandledJs. Everything else is wired through the
 * lifecycle methods, so a subclass overriding one of those must call super.
 */
public abstract class BaseH5Fragment extends BaseFragment {

    /**
     * onCreate asks for this only when the arguments have no non-empty "url". Returning null
     * leaves url null, and then the web view loads defaultUrl.
     */
    public String getInitialUrl() {
        return null;
    }

    /**
     * Returning null makes onCreateView inflate the shared layout. A custom view still needs the
     * same view ids, or the back button, title, root and container lookups in onViewCreated find
     * nothing and no web view is built.
     */
    public View createContentView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        return null;
    }

    /**
     * Called in onViewCreated after the top bar views are bound and before applyDisplayMode and
     * initWebView, so the web view does not exist yet.
     */
    public void initViews(android.view.View v, android.os.Bundle savedInstanceState) {
    }

    /**
     * Reached only through setLoading(true), which the timeout task and tag 7004 both use.
     */
    public void onLoadSuccess() {
    }

    public static final app.h5.BaseH5Fragment.Companion Companion = new Companion(null);

    /**
     * Loaded when url is null, and one of the two origins that isTrustedPage accepts.
     */
    public final String defaultUrl = com.iflytek.ultraplot.core.constants.UrlBSHost.URL_HOST;

    /**
     * Share tag taken from the "type" key of a share request. It is cleared after any response
     * listener or onResume hands it to handleShareCallback, so one share is reported at most once.
     */
    public String pendingShareType;

    /**
     * Set in onActivityResult just before payment starts, and included in the purchase analytics
     * strings.
     */
    public String payMethod;

    /**
     * Copied from the "from" argument at the end of onCreate.
     */
    public String entrySource;

    /**
     * Guards startLoadOnce so that onPageReady fires for the first finished page only, not for
     * later navigations inside the web view.
     */
    public boolean pageLoaded;

    /**
     * fullScreen, transparentMode and lightStatusBar all come from parseDisplayParams, all default
     * to false, and are read by applyDisplayMode.
     */
    public boolean fullScreen;

    public boolean transparentMode;

    public boolean lightStatusBar;

    /**
     * Each dialog field holds at most one dialog of its kind. The show methods dismiss the
     * previous one first, and onDestroyView dismisses all four.
     */
    public com.iflytek.ultraplot.common.views.dialog.Show2Dialog shareDialog;

    public com.iflytek.ultraplot.common.views.dialog.Show2Dialog show1Dialog;

    public com.iflytek.ultraplot.common.views.dialog.Show2Dialog show2Dialog;

    public app.dialog.VipDialog vipDialog;

    @org.jetbrains.annotations.Nullable
    public android.view.View rootView;

    @org.jetbrains.annotations.Nullable
    public android.view.View backButton;

    @org.jetbrains.annotations.Nullable
    public com.iflytek.sdk.views.CustomWeightTextView titleView;

    @org.jetbrains.annotations.Nullable
    public app.jsbridge.JsHandler jsHandler;

    @org.jetbrains.annotations.Nullable
    public android.view.ViewGroup rootLayout;

    public android.view.ViewGroup contentContainer;

    /**
     * Taken from AgentWeb in initWebView and null until then. Its current address is what
     * isTrustedPage checks before any JS tag is handled.
     */
    @org.jetbrains.annotations.Nullable
    public android.webkit.WebView webView;

    /**
     * Drawable id of the share channel the user picked last. trackPartnerPurchase maps it to a
     * label.
     */
    public Integer shareChannel;

    /**
     * Filled by userInfoObserver and passed to the show1 dialog together with userAvatar.
     */
    public String userName;

    public String userAvatar;

    /**
     * The address actually loaded. When set from a non-empty value, onCreate has already appended
     * a random timestamp parameter, so it differs from the argument.
     */
    @org.jetbrains.annotations.Nullable
    public String url;

    /**
     * Kept up to date from the page title by chromeClient.
     */
    @org.jetbrains.annotations.NotNull
    public String pageTitle = "";

    /**
     * Posted with a 10-second delay in onCreate. If nothing has removed it by then, it ends the
     * loading state through setLoading(true), which also calls onLoadSuccess. Tag 7004 and a
     * finished non-hybrid page remove it first.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            setLoading(true);
        }
    };

    /**
     * A logged-in user shows their nickname; a logged-out or missing user gets the str_user_annony
     * string. The avatar becomes null whenever the record itself is null.
     */
    public final Observer<RoomUserInfoTb> userInfoObserver = (RoomUserInfoTb it) -> {
        if ((it != null) && it.isLogin()) {
            userName = it.nickname;
        } else {
            userName = ResUtils.getString(app.res.StringIds.str_user_annony);
        }
        userAvatar = it != null ? it.headPhotoUrl : null;
    };

    /**
     * Receives the tags the page sends through JsHandler. onCall ignores every call, and only
     * onTagResult does any work.
     */
    public final app.jsbridge.JsCallback bridgeListener = new app.jsbridge.JsCallback() {
        @Override
        public void onCall(@org.jetbrains.annotations.NotNull
        String type, @org.jetbrains.annotations.Nullable
        String parms) {
        }

        @Override
        public void onTagResult(int res, @org.jetbrains.annotations.Nullable
        String data) {
            // Tags are ignored unless the web view's current page has the same scheme and host as
            // defaultUrl or url. This stops a page navigated away to another host from starting
            // login, payment or sharing.
            if (!isTrustedPage()) {
                return;
            }
            switch (res) {
                // 7002: shows the invalid-login message and opens the login flow with the
                // application context.
                case 7002 :
                    showToastRes(app.res.StringIds.str_login_invalid);
                    AccountManager.Companion.getInstance().toLogin(com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext());
                    break;
                // 7004: the page is ready for invoice data. The timeout is cancelled and loading
                // ended before any stored invoice info is pushed back with code 8000.
                case 7004 :
                    removeRunnables(timeoutTask);
                    setLoading(true);
                    sendInvoiceInfo();
                    break;
                case 7012 :
                    handleJsNotify();
                    break;
                // 7022: stores the page's invoice info for a later 7004. Empty or null data keeps
                // the previous stored value.
                case 7022 :
                    if (((data == null)) || data.length() == 0) {
                        return;
                    }

                    SpUtils.getDefault().putString("sp_key_invoice_info", data);
                    break;
                default :
                    // The nested switch only splits the tags into two groups. Any tag missing from
                    // both goes to onUnhandledJs with its raw data.
                    switch (res) {
                        case 7006 :
                            handleH5Data(data);
                            break;
                        case 7007 :
                            // 购买参数

                            handleBuyParams(data);
                            break;
                        case 7008 :
                            // share参数

                            processShareValue(data);
                            break;
                        case 7009 :
                            {
                                FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    activity.onBackPressed();
                                }
                                break;
                            }
                        case 7010 :
                            // toast提示

                            showToast(data);
                            break;
                        default :
                            onUnhandledJs(res, data);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Mirrors each page title into pageTitle and the title view. The view may be absent when a
     * custom layout lacks it.
     */
    public final android.webkit.WebChromeClient chromeClient = new android.webkit.WebChromeClient() {
        @Override
        public void onReceivedTitle(@org.jetbrains.annotations.NotNull
        android.webkit.WebView view, @org.jetbrains.annotations.NotNull
        java.lang.String title) {
            super.onReceivedTitle(view, title);
            pageTitle = title;
            com.iflytek.sdk.views.CustomWeightTextView titleTv = titleView;
            if ((titleTv != null)) {
                titleTv.setText(title);
            }
        }
    };

    public final android.webkit.WebViewClient webClient = new android.webkit.WebViewClient() {
        @Override
        public void onPageStarted(@org.jetbrains.annotations.Nullable
        android.webkit.WebView view, @org.jetbrains.annotations.Nullable
        java.lang.String url, @org.jetbrains.annotations.Nullable
        android.graphics.Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(@org.jetbrains.annotations.NotNull
        android.webkit.WebView view, @org.jetbrains.annotations.NotNull
        java.lang.String url) {
            super.onPageFinished(view, url);
            log("onPageFinished", ("url: " + url));
            // The script gives "true" only when the page defines GW.hybrid. Other pages end
            // loading here with setLoading(false). Hybrid pages end it later through tag 7004, or
            // the timeout does.
            evaluateHybridCheck((java.lang.String res) -> {
                // 标识第三方连入的H5

                log("onPageFinished isNotThirdUrl", ("res: " + res));
                if ("false".equals(res)) {
                    removeRunnables(timeoutTask);
                    setLoading(false);
                }
            });
            // Runs for every finished page, but startLoadOnce lets onPageReady fire only once.
            startLoadOnce();
        }

        @Override
        public void onReceivedError(@org.jetbrains.annotations.NotNull
        android.webkit.WebView view, @org.jetbrains.annotations.NotNull
        android.webkit.WebResourceRequest request, @org.jetbrains.annotations.NotNull
        android.webkit.WebResourceError error) {
            super.onReceivedError(view, request, error);
            log("onReceivedError", (((((("view: " + view) + ", request: ") + request) + ", error: ") + error)));
            // A failed resource also hides the loading indicator, but the pending timeout is not
            // cancelled.
            setLoading(false);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, android.webkit.WebResourceRequest request1) {
            String url = request1.getUrl().toString();
            log("shouldInterceptRequest", ("url: " + url));
            // Only logs the request; the default handling is kept.
            return super.shouldInterceptRequest(view, request1);
        }
    };

    /**
     * Douyin share responses arrive through EventBus. Only errorCode 20000 counts the pending
     * share.
     */
    public final Consumer<BaseResp> douyinRespListener = (BaseResp resp) -> {
        if (resp.errorCode == 20000) {
            handleShareCallback(pendingShareType);
            pendingShareType = null;
        }
    };

    /**
     * A WeChat response counts the pending share only when it answers a send-message request and
     * carries ERR_OK. Other response types pass through untouched.
     */
    public final Consumer<com.tencent.mm.opensdk.modelbase.BaseResp> wechatRespListener = (com.tencent.mm.opensdk.modelbase.BaseResp resp) -> {
        if ((resp.getType() == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) && (resp.errCode == com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK)) {
            handleShareCallback(pendingShareType);
            pendingShareType = null;
        }
    };

    /**
     * A null url is checked as the empty string, so the helper never receives null.
     */
    public final boolean isPointPage() {
        String safeUrl = url != null ? ((String) (url)) : "";
        return com.iflytek.ultraplot.core.constants.UrlBSConstant.isPointUrl(safeUrl);
    }

    public final boolean isVipPage() {
        String safeUrl = url != null ? ((String) (url)) : "";
        return com.iflytek.ultraplot.core.constants.UrlBSConstant.isVipUrl(safeUrl);
    }

    /**
     * Hook that runs once, after the first page finishes loading.
     */
    public void onPageReady() {
    }

    /**
     * Loading starts as soon as go() returns, with url, or defaultUrl when url is null.
     */
    private final com.just.agentweb.AgentWeb createAgentWeb4(android.view.ViewGroup parentView) {
        com.just.agentweb.AgentWeb.PreAgentWeb builder = createAgentBuilder(parentView).createAgentWeb().ready();
        String tmpUrl = this.url != null ? this.url : this.defaultUrl;
        return builder.go(tmpUrl);
    }

    /**
     * The AgentWeb instance must exist before its web view, settings, JS object and JS entrance
     * can be read. The clients are set after AgentWeb is built, replacing any clients set on the
     * view before.
     */
    private final void initWebView(android.view.ViewGroup parentView) {
        agentWeb = createAgentWeb4(parentView);
        android.webkit.WebView.setWebContentsDebuggingEnabled(false);
        if (agentWeb != null) {
            com.just.agentweb.AgentWeb web = agentWeb;
            webView = web.getWebCreator().getWebView();
            // LOAD_CACHE_ELSE_NETWORK uses cached content even when it is stale. The random
            // parameter that onCreate adds to url keeps the page itself from being served this
            // way.
            web.getAgentWebSettings().getWebSettings().setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // The page reaches the handler under the name "JSHandler". createJsHandler returns
            // null when no activity is attached.
            web.getJsInterfaceHolder().addJavaObject("JSHandler", createJsHandler());
            jsEntrance = web.getJsAccessEntrace();
        }
        android.webkit.WebView view = webView;
        if (view != null) {
            view.setWebViewClient(webClient);
            view.setWebChromeClient(chromeClient);
            view.setBackgroundColor(ResUtils.getColor(app.res.ColorRes.translucent));
        }
    }

    private final com.just.agentweb.AgentWeb.CommonBuilder createAgentBuilder(android.view.ViewGroup parentView) {
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        return com.just.agentweb.AgentWeb.with(this).setAgentWebParent(parentView, layoutParams).closeIndicator();
    }

    /**
     * Also stores the new handler in jsHandler, so the field always matches the object the page
     * can call.
     */
    private final app.jsbridge.JsHandler createJsHandler() {
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return null;
        }

        JsHandler tempJsHandler = new JsHandler(bridgeListener, ctx);
        jsHandler = tempJsHandler;

        return tempJsHandler;
    }

    private final void startLoadOnce() {
        if (pageLoaded) {
            return;
        }
        pageLoaded = true;
        onPageReady();
    }

    private boolean isTrustedPage() {
        String page = webView != null ? webView.getUrl() : null;
        return sameOrigin(page, defaultUrl) || sameOrigin(page, url);
    }

    /**
     * Only scheme and host are compared; path, query and port are ignored. A null host on b makes
     * equalsIgnoreCase return false.
     */
    private static boolean sameOrigin(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        android.net.Uri ua = android.net.Uri.parse(a);
        android.net.Uri ub = android.net.Uri.parse(b);
        return ua.getHost() != null && ua.getHost().equalsIgnoreCase(ub.getHost())
                && ua.getScheme() != null && ua.getScheme().equalsIgnoreCase(ub.getScheme());
    }

    public final void evaluateHybridCheck(android.webkit.ValueCallback<java.lang.String> callback) {
        evaluateJs("if (typeof GW !== 'undefined' && GW.hybrid) { true } else { false }", null, callback);
    }

    /**
     * Nothing is sent when the stored value is missing or empty, so the page gets no 8000 message
     * in that case.
     */
    public final void sendInvoiceInfo() {
        SpUtils spUtils = SpUtils.getDefault();
        String invoiceInfo = spUtils.getStringOrDefault("sp_key_invoice_info", "");
        if ((invoiceInfo == null) || invoiceInfo.length() == 0) {
            return;
        }

        notifyH5(8000, invoiceInfo);
    }

    /**
     * Success analytics fire only on a VIP or points page, using orderId or the purchase goods id
     * when orderId is null. Two fixed order ids also open the VIP dialog, each with its own tip.
     * The page always receives code 8001 with {"id": orderId}.
     */
    @Override
    public void onPaySuccess(@org.jetbrains.annotations.Nullable
    String orderId) {
        if (isVipPage()) {
            trackEvent("VIP_purchase_success", app.res.StringIds.VIP_purchase_success, app.res.StringIds.VIP_purchase_success_desc, vipPurchaseProperty(orderId != null ? ((String) (orderId)) : getPurchaseGoodsId()));
        } else if (isPointPage()) {
            trackEvent("points_purchase_success", app.res.StringIds.points_purchase_success, app.res.StringIds.points_purchase_success_desc, pointPurchaseProperty(orderId != null ? ((String) (orderId)) : getPurchaseGoodsId()));
        }
        if ("peer_rights".equals(orderId)) {
            showVipDialog(app.res.StringIds.str_vip_tip_one);
        } else if ("co_creation_rights".equals(orderId)) {
            showVipDialog(app.res.StringIds.str_vip_tip_two);
        }
        Map<String, String> data = new HashMap<>();
        data.put("id", orderId);
        notifyH5(8001, JsonUtils.toJson(data));
    }

    public final void notifyCancelPay() {
        notifyH5(8002, "");
    }

    /**
     * Builds a single analytics string from up to three labelled parts: source, pay method and
     * product id. Empty or null parts are skipped. Example: entrySource "home", payMethod null,
     * productId "p1" gives two parts joined by the separator literal; with no parts the result is
     * "". A limit of -1 means no truncation.
     */
    public final String vipPurchaseProperty(String productId) {
        @org.jetbrains.annotations.NotNull
        java.util.List<java.lang.String> list = new ArrayList<>();
        String source = entrySource;
        if ((source != null) && (source.length() != 0)) {
            list.add("\u5165\u53e3\u6e90:" + entrySource);
        }
        String payWay = payMethod;
        if ((payWay != null) && (payWay.length() != 0)) {
            list.add("\u652f\u4ed8\u65b9\u5f0f:" + payMethod);
        }
        if ((productId != null) && (productId.length() != 0)) {
            list.add("\u5546\u54c1ID:" + productId);
        }
        return CollectionsKt.joinToString(list, "\u3001", "", "", -1, "...", null);
    }

    /**
     * Same construction as vipPurchaseProperty, kept separate for the points analytics events.
     */
    public final String pointPurchaseProperty(String productId) {
        @org.jetbrains.annotations.NotNull
        java.util.List<java.lang.String> list = new ArrayList<>();
        String source = entrySource;
        if ((source != null) && (source.length() != 0)) {
            list.add("\u5165\u53e3\u6e90:" + entrySource);
        }
        String payWay = payMethod;
        if ((payWay != null) && (payWay.length() != 0)) {
            list.add("\u652f\u4ed8\u65b9\u5f0f:" + payMethod);
        }
        if ((productId != null) && (productId.length() != 0)) {
            list.add("\u5546\u54c1ID:" + productId);
        }
        return CollectionsKt.joinToString(list, "\u3001", "", "", -1, "...", null);
    }

    /**
     * The pay sheet receives [id or "", priceStyle] under "data-list" and answers through
     * onActivityResult with request code 1000. Without an activity nothing starts.
     */
    @Override
    public void startPay(@org.jetbrains.annotations.Nullable
    String id, @org.jetbrains.annotations.NotNull
    String priceStyle) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add(id != null ? id : "");
        list.add(priceStyle);
        bundle.putStringArrayList("data-list", list);
        bundle.putBoolean("background", true);
        PayDialogActivity.Companion.start(activity, this, bundle, 1000);
    }

    public final void parseDisplayParams(String url) {
        try {
            android.net.Uri uri = android.net.Uri.parse(url);
            String displayMode = uri.getQueryParameter("displayMode");
            String transparentStr = uri.getQueryParameter("transparentMode");
            String lightStr = uri.getQueryParameter("isBgLight");
            fullScreen = "full".equals(displayMode);
            transparentMode = "true".equals(transparentStr);
            lightStatusBar = "true".equals(lightStr);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Does nothing unless the root is a ConstraintLayout. Cloning copies the current constraints,
     * so only the container's top anchor changes.
     */
    public final void updateTopBarLayout(boolean isFullScreen) {
        androidx.constraintlayout.widget.ConstraintLayout cl = rootLayout instanceof androidx.constraintlayout.widget.ConstraintLayout ? ((androidx.constraintlayout.widget.ConstraintLayout) (rootLayout)) : null;
        if (cl == null) {
            return;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(cl);
        if (isFullScreen) {
            // 全屏模式下，基础容器直接依附于父控件
            constraintSet.connect(ViewIds.fl_h5_base_container, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        } else {
            // 非全屏模式下，基础容器在 iv_h5_back 下方
            constraintSet.connect(ViewIds.fl_h5_base_container, ConstraintSet.TOP, ViewIds.iv_h5_back, ConstraintSet.BOTTOM);
        }
        constraintSet.applyTo(cl);
    }

    /**
     * Null views are skipped. For each remaining view, a margin-capable layout gets the status bar
     * height as its top margin, so the top bar sits below the status bar.
     */
    public final void applyTopMargin(android.view.View... views) {
        for (android.view.View item : views) {
            if (item == null) {
                continue;
            }

            ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLp = (layoutParams instanceof ViewGroup.MarginLayoutParams) ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if ((marginLp != null)) {
                marginLp.topMargin = StatusBarUtils.getStatusBarHeight();
            }
            item.setLayoutParams(marginLp);
        }
    }

    /**
     * Expects comma-separated key/value pairs. A parse error or null map drops the request.
     * pendingShareType is set before sharing starts so a later SDK response or onResume can report
     * it. Missing url and picUrl become "".
     */
    public final void processShareValue(String param) {
        Map<String, String> paramsMap = null;
        try {
            paramsMap = UriUtils.splitToMap$default(param, ",", false, 4, null);
        } catch (Exception e) {
        }
        log("processShareValue" + paramsMap);
        if (paramsMap == null) {
            return;
        }
        pendingShareType = paramsMap.get("type") != null ? paramsMap.get("type") : "";

        String type = paramsMap.get("shareType") != null ? paramsMap.get("shareType") : "";
        String text = CommonUtils.base64Decode(paramsMap.get("text"));
        String title = CommonUtils.base64Decode(paramsMap.get("title"));
        CommonUtils.base64Decode(paramsMap.get("timelineTitle"));
        String url = paramsMap.get("url") != null ? paramsMap.get("url") : "";
        String picUrl = paramsMap.get("picUrl") != null ? paramsMap.get("picUrl") : "";
        log("processShareParam, paramsMap:" + paramsMap);
        shareContent(title, text, url, picUrl, type);
    }

    /**
     * Returns quietly when MineViewModel is not yet created or no LiveData comes back. Otherwise
     * the callback, tied to the view lifecycle, receives the second element of each emitted pair.
     */
    public final void downloadThenShare(String picUrl, Consumer<String> callback) {
        File imagePath = FileUtils.getImageDir();
        MineViewModel mineViewModel = this.mineViewModel;
        if (mineViewModel == null) {
            return;
        }
        LiveData data = MineViewModel.loadUrlImage$default(mineViewModel, picUrl, imagePath != null ? imagePath.getAbsolutePath() : null, false, 0, false, 24, null);
        if (data == null) {
            return;
        }
        data.observe(getViewLifecycleOwner(), new ObserverAdapter(new ConsumerAdapter(callback)));
    }

    /**
     * Any open share dialog is closed first. "image" shows loading until onShareCallback hides it;
     * "link" opens the link dialog; any other type does nothing.
     */
    public final void shareContent(String title, String text, String url, String picUrl, String shareType) {
        dismissShareDialog();
        if ("image".equals(shareType)) {
            showLoading();
            downloadThenShare(picUrl != null ? picUrl : "", (file) -> onShareCallback(this, title, text, file));
        } else if ("link".equals(shareType)) {
            showLinkShareDialog(url != null ? url : "", title != null ? title : "", text != null ? text : "");
        }
    }

    /**
     * Back handling goes to AgentWeb. The result is false when the web view was never built.
     */
    @Override
    public boolean handleBack() {
        return (agentWeb) != null ? agentWeb.back() : false;
    }

    /**
     * The chosen channel id is passed to onShareChannelPicked together with the downloaded file
     * path.
     */
    public final void showImageShareDialog(String file, String title, String text) {
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        Show2Dialog dialog = (new Show2Dialog(ctx, 0, 2, null)).setOnChannelClick(resId -> onShareChannelPicked(this, file, title, text, resId));
        dialog.show();
        shareDialog = dialog;
    }

    public final void showLinkShareDialog(String url, String title, String text) {
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        Show2Dialog dialog = (new Show2Dialog(ctx, 0, 2, null)).setLinkShare().setOnChannelClick(resId -> onShareLinkChannelPicked(this, title, text, url, resId));
        dialog.show();
        shareDialog = dialog;
    }

    /**
     * Works when no dialog is open, and the field is always null afterwards.
     */
    public final void dismissShareDialog() {
        if ((shareDialog) != null) {
            shareDialog.dismiss();
        }
        shareDialog = null;
    }

    /**
     * Only the "peer_payment_plan" share type is tracked.
     */
    public final void handleShareCallback(String type) {
        if ("peer_payment_plan".equals(type)) {
            trackPartnerPurchase();
        }
    }

    /**
     * Reports the share event, with an empty channel label when shareChannel is none of the three
     * known ids. It then watches the share status: true sends cancel-pay code 8002, while false
     * watches the pay status, where FallbackCallback sends 8002 on any value. Without
     * goodsPayViewModel, only the event is reported.
     */
    public final void trackPartnerPurchase() {
        @org.jetbrains.annotations.NotNull
        Map<String, String> properties = new HashMap<>();
        properties.put("event_name", ResUtils.getString(app.res.StringIds.partner_purchase_share));
        properties.put("event_desc", ResUtils.getString(app.res.StringIds.partner_purchase_share_desc));
        String shareChannelName = "";
        Integer channel = shareChannel;
        if (((channel != null) && channel == DrawableIds.ic_wechat_1)) {
            shareChannelName = "\u5fae\u4fe1\u597d\u53cb";
        } else if (((channel != null) && channel == DrawableIds.ic_friend_1)) {
            shareChannelName = "\u670b\u53cb\u5708";
        } else if (((channel != null) && channel == DrawableIds.layer_douyin_1)) {
            shareChannelName = "\u6296\u97f3";
        }
        properties.put("event_property", shareChannelName);
        StatsReporter.track("partner_purchase_share", properties);

        GoodsPayViewModel goodsPayViewModel = this.goodsPayViewModel;
        if (goodsPayViewModel == null) {
            return;
        }

        // A local Function1 so the Boolean from LiveData reaches handleResult through
        // ObserverAdapter. It captures the non-null goodsPayViewModel.
        class PayCheckCallback extends Lambda implements Function1 {
            private PayCheckCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                handleResult((Boolean) o);
                return Unit.INSTANCE;
            }

            public final void handleResult(Boolean isPaid) {
                if (isPaid) {
                    notifyCancelPay();
                } else {
                    goodsPayViewModel.getPayStatus().observe(getViewLifecycleOwner(), new ObserverAdapter(new FallbackCallback(BaseH5Fragment.this)));
                }
            }
        }
        goodsPayViewModel.getShareStatus().observe(getViewLifecycleOwner(), new ObserverAdapter(new PayCheckCallback()));
    }

    /**
     * The dialog shows the user name and avatar kept by userInfoObserver, and share clicks go to
     * onShow1Result.
     */
    public final void showShow1Dialog(@androidx.annotation.StringRes
    int content) {
        dismissShow1Dialog();
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        Show2Dialog dialog = (new Show2Dialog(ctx, 0, 2, null)).setContent(content).setUserName(userName).setUserAvatar(userAvatar).setOnShareClick(pair -> onShow1Result(this, pair));
        dialog.show();
        show1Dialog = dialog;
    }

    public final void dismissShow1Dialog() {
        if ((show1Dialog) != null) {
            show1Dialog.dismiss();
        }
        show1Dialog = null;
    }

    /**
     * Enables the download option; clicks go to onShow2Result, which can save the image.
     */
    public final void showShow2Dialog() {
        dismissShow2Dialog();
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        Show2Dialog dialog = (new Show2Dialog(ctx, 0, 2, null)).setShowDownload(true).setOnShareClick(pair -> onShow2Result(this, pair));
        dialog.show();
        show2Dialog = dialog;
    }

    public final void dismissShow2Dialog() {
        if ((show2Dialog) != null) {
            show2Dialog.dismiss();
        }
        show2Dialog = null;
    }

    /**
     * Receives tags neither switch handles; the default ignores them.
     */
    public void onUnhandledJs(int className, String data) {
    }

    /**
     * Example: "type=SUCCESS,message=<base64>" shows a success toast with the decoded text. The
     * message is decoded only when non-empty. An unknown or missing type shows nothing.
     */
    public final void showToast(String toastParams) {
        if (((toastParams == null)) || toastParams.length() == 0) {
            return;
        }

        Map<String, String> paramsMap = null;
        try {
            paramsMap = UriUtils.splitToMap$default(toastParams, ",", false, 4, null);
        } catch (Exception e) {
        }
        log("toastTip" + paramsMap);
        if (paramsMap == null) {
            return;
        }
        String tag = paramsMap.get("type");
        String message = paramsMap.get("message");
        if ((message != null) && message.length() != 0) {
            message = CommonUtils.base64Decode(message);
        }
        if (tag != null) {
            switch (tag) {
                case "SUCCESS" :
                    showSuccessToast(message);
                    break;
                case "INFO" :
                    showInfoToast(message);
                    break;
                case "ERROR" :
                    showErrorToast(message);
                    break;
                case "WARNING" :
                    showWarningToast(message);
                    break;
            }
        }
    }

    /**
     * Bridge for a Kotlin default argument. Bit 0 of i set means productId was omitted, so the
     * purchase goods id is used. A non-null o throws. onActivityResult calls it with i = 1.
     */
    public static String vipPurchaseProperty$default(BaseH5Fragment fragment, String productId, int i, Object o) {
        if (o != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: vipPurchaseProperty");
        }
        if ((i & 1) != 0) {
            productId = fragment.getPurchaseGoodsId();
        }
        return fragment.vipPurchaseProperty(productId);
    }

    public static String pointPurchaseProperty$default(BaseH5Fragment fragment, String productId, int i, Object o) {
        if (o != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pointPurchaseProperty");
        }
        if ((i & 1) != 0) {
            productId = fragment.getPurchaseGoodsId();
        }
        return fragment.pointPurchaseProperty(productId);
    }

    /**
     * The user's choice goes to onVipDialogChoice, which reuses the same tip resource for the
     * show1 dialog.
     */
    public final void showVipDialog(@androidx.annotation.StringRes
    int content) {
        dismissVipDialog();
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        VipDialog dialog = (new VipDialog(ctx, 0, 2, null)).setTipResId(content).setListener(resId -> onVipDialogChoice(this, content, resId));
        dialog.show();
        vipDialog = dialog;
    }

    public final void dismissVipDialog() {
        if ((vipDialog) != null) {
            vipDialog.dismiss();
        }
        vipDialog = null;
    }

    /**
     * Loading starts and the timeout is posted before anything else, so even a page that never
     * loads ends its spinner after 10 seconds.
     */
    @Override
    public void onCreate(@org.jetbrains.annotations.Nullable
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        postDelayed(timeoutTask, 10000L);
        userViewModel = getViewModelProvider().get(UserViewModel.class);
        mineViewModel = getViewModelProvider().get(MineViewModel.class);
        goodsPayViewModel = getViewModelProvider().get(GoodsPayViewModel.class);
        BaseBundle arguments = getArguments();
        String initialUrl;
        if (arguments != null) {
            initialUrl = arguments.getString("url");
        } else {
            initialUrl = null;
        }
        // With no usable "url" argument, getInitialUrl is used instead.
        if ((initialUrl == null) || initialUrl.length() == 0) {
            initialUrl = getInitialUrl();
            url = initialUrl;
        }
        // Display flags are parsed before the timestamp is added, from the address as given.
        if ((initialUrl != null) && initialUrl.length() != 0) {
            parseDisplayParams(initialUrl);
            // a timestamp parameter keeps the page from being served from cache
            String result = initialUrl;
            if (StringsKt.contains(initialUrl, "?", false)) {
                result += "&random=" + System.currentTimeMillis();
            } else {
                result += "?random=" + System.currentTimeMillis();
            }

            url = result;
        }
        BaseBundle fromArguments = getArguments();
        entrySource = fromArguments != null ? fromArguments.getString("from") : null;
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, @org.jetbrains.annotations.Nullable
    android.view.ViewGroup container, @org.jetbrains.annotations.Nullable
    android.os.Bundle savedInstanceState) {
        // A view from the subclass wins; otherwise the shared layout is inflated without attaching
        // it.
        android.view.View contentView = createContentView(inflater, container, savedInstanceState);
        return contentView != null ? contentView : inflater.inflate(LayoutRes.fragment_h5_base_view, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, @org.jetbrains.annotations.Nullable
    android.os.Bundle savedInstanceState) {
        // Order matters: views are bound, initViews runs, applyDisplayMode uses the bound bar
        // views, and the web view is built last into the container. Without the container, webView
        // stays null and every JS tag is ignored.
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        backButton = view.findViewById(ViewIds.iv_h5_back);
        if ((backButton) != null) {
            backButton.setOnClickListener((android.view.View v) -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            });
        }
        titleView = (CustomWeightTextView) view.findViewById(ViewIds.tv_h5_title);
        rootLayout = (ViewGroup) view.findViewById(ViewIds.root_h5_constraint_layout);
        bindRootLayout(rootLayout);
        contentContainer = (ViewGroup) view.findViewById(ViewIds.fl_h5_base_container);
        initViews(view, savedInstanceState);
        applyDisplayMode(view);
        if ((contentContainer) != null) {
            initWebView(contentContainer);
        }
    }

    /**
     * The user info observer is tied to the view lifecycle. The EventBus subscriptions stay until
     * onDestroyView removes them.
     */
    @Override
    public void onActivityCreated(@org.jetbrains.annotations.Nullable
    android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppContainer.Companion.getInstance().getUserInfo().observe(getViewLifecycleOwner(), userInfoObserver);
        registerObservers();
        EventBus.getInstance().subscribe("event_wx_resp", wechatRespListener);
        EventBus.getInstance().subscribe("event_douyin_resp", douyinRespListener);
    }

    /**
     * Only the pay sheet's request 1000 with RESULT_OK counts. A missing "id" extra gives -1,
     * which matches neither channel. For each channel, payMethod is recorded before the click
     * analytics, which read it, and before payment starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @org.jetbrains.annotations.Nullable
    android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1000) && (resultCode == android.app.Activity.RESULT_OK)) {
            Integer payId = (data) != null ? data.getIntExtra("id", -1) : null;
            if (((payId != null) && payId == DrawableIds.ic_pay_ali)) {
                payMethod = "\u652f\u4ed8\u5b9d";
                if (isVipPage()) {
                    trackEvent("VIP_purchase_click", app.res.StringIds.VIP_purchase_click, app.res.StringIds.VIP_purchase_click_desc, vipPurchaseProperty$default(this, null, 1, null));
                } else if (isPointPage()) {
                    trackEvent("points_purchase_click", app.res.StringIds.points_purchase_click, app.res.StringIds.points_purchase_click_desc, pointPurchaseProperty$default(this, null, 1, null));
                }
                payByAlipay();
            } else if (((payId != null) && payId == DrawableIds.ic_pay_wechat)) {
                payMethod = "\u5fae\u4fe1";
                if (isVipPage()) {
                    trackEvent("VIP_purchase_click", app.res.StringIds.VIP_purchase_click, app.res.StringIds.VIP_purchase_click_desc, vipPurchaseProperty$default(this, null, 1, null));
                } else if (isPointPage()) {
                    trackEvent("points_purchase_click", app.res.StringIds.points_purchase_click, app.res.StringIds.points_purchase_click_desc, pointPurchaseProperty$default(this, null, 1, null));
                }
                payByWechat();
            }
        }
    }

    /**
     * Reports any pending share when the user comes back to the fragment, then clears it so a late
     * SDK response can't count the same share twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        handleShareCallback(pendingShareType);
        pendingShareType = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Undoes what onActivityCreated registered. The dialogs are dismissed so none outlives the
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissShareDialog();
        dismissVipDialog();
        dismissShow1Dialog();
        dismissShow2Dialog();
        unregisterObservers();
        EventBus.getInstance().unsubscribe("event_wx_resp", wechatRespListener);
        EventBus.getInstance().unsubscribe("event_douyin_resp", douyinRespListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void setTitleVisible(boolean visible) {
        if (visible) {
            showViews(backButton, titleView);
        } else {
            hideViews(backButton, titleView);
        }
    }

    /**
     * The top bar is shown and pushed below the status bar when transparent or not full screen.
     * lightStatusBar true gives a white background with black title text, and false reverses that.
     * Without an activity nothing changes.
     */
    public final void applyDisplayMode(android.view.View view) {
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }

        boolean fullTop = fullScreen;
        if (transparentMode || !fullTop) {
            setTitleVisible(true);
            applyTopMargin(backButton, titleView);
        }
        updateTopBarLayout(fullTop);
        StatusBarUtils.setLightMode(ctx, lightStatusBar);
        int contentColor = ResUtils.getColor(lightStatusBar ? app.res.ColorRes.black : app.res.ColorRes.white);
        int bgColor = ResUtils.getColor(lightStatusBar ? app.res.ColorRes.white : app.res.ColorRes.black);
        android.view.View root = rootView;
        if ((root) != null) {
            root.setBackgroundColor(bgColor);
        }
        StatusBarUtils.setStatusBarColor(ctx, bgColor);
        com.iflytek.sdk.views.CustomWeightTextView titleTv = titleView;
        if ((titleTv) != null) {
            titleTv.setTextColorInt(contentColor);
        }
    }

    /**
     * true calls onLoadSuccess first. Both values hide the loading indicator.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            onLoadSuccess();
        }
        hideLoading();
    }

    /**
     * Example: "id=g1,name=<base64>,price=9.9" sets goods id g1, the decoded name and price 9.9,
     * uses a fixed currency symbol when "currency" is absent, then starts payment. A missing id or
     * price becomes "". A missing name keeps the previous name.
     */
    public final void handleBuyParams(String itemData) {
        if (((itemData == null)) || itemData.length() == 0) {
            return;
        }

        Map<String, String> paramsMap = null;
        try {
            paramsMap = UriUtils.splitToMap$default(itemData, ",", false, 4, null);
        } catch (Exception e) {
        }
        if (paramsMap == null) {
            return;
        }

        setGoodsId(paramsMap.get("id") != null ? ((String) (paramsMap.get("id"))) : "");
        String name = paramsMap.get("name");
        if (name != null && name.length() != 0) {
            setGoodsName(CommonUtils.base64Decode(name));
        }
        setGoodsPrice(paramsMap.get("price") != null ? ((String) (paramsMap.get("price"))) : "");
        String str = paramsMap.get("currency");
        if (str == null) {
            str = "\uffe5";
        }
        setGoodsCurrency(str);
        startPay(getGoodsId(), getPriceStyle());
    }

    /**
     * An empty or null path means the download failed: a failure toast is shown and no dialog
     * opens.
     */
    private static final void onShareCallback(BaseH5Fragment fragment, String title, String text, String file) {
        fragment.hideLoading();
        if (((file == null)) || file.length() == 0) {
            fragment.showToastRes(app.res.StringIds.str_share_failed);
            return;
        }

        fragment.showImageShareDialog(file, title, text);
    }

    /**
     * shareChannel is recorded before sharing so trackPartnerPurchase can label the share. Unknown
     * ids are stored but trigger no share.
     */
    private static final void onShareChannelPicked(BaseH5Fragment fragment, String file, String title, String text, Integer resId) {
        Integer channel = resId;
        fragment.shareChannel = resId;
        if (((channel != null) && channel == DrawableIds.ic_wechat_1)) {
            fragment.shareImageToWechat(file, title, text);
        } else if (((channel != null) && channel == DrawableIds.ic_friend_1)) {
            fragment.shareImageToMoments(file, title, text);
        } else if (((channel != null) && channel == DrawableIds.layer_douyin_1)) {
            fragment.shareImageToDouyin(file, title, text);
        }
    }

    /**
     * Link sharing supports only a WeChat chat or Moments. The called methods record shareChannel
     * themselves.
     */
    private static final void onShareLinkChannelPicked(BaseH5Fragment fragment, String title, String text, String url, Integer resId) {
        Integer channel = resId;
        if (((channel != null) && channel == DrawableIds.ic_wechat_1)) {
            fragment.shareLinkToWechat(title, text, url);
        } else if (((channel != null) && channel == DrawableIds.ic_friend_1)) {
            fragment.shareLinkToMoments(title, text, url);
        }
    }

    /**
     * The pair holds (channel id, image path). An empty path is ignored. Mask 6 leaves title and
     * text at their defaults.
     */
    private static final void onShow1Result(BaseH5Fragment fragment, Pair pair) {
        int resId = ((Number) (pair.getFirst())).intValue();
        String text = (String) (pair.getSecond());
        if (((text == null)) || text.length() == 0) {
            return;
        }

        if (resId == DrawableIds.ic_wechat_1) {
            BaseFragment.shareImageToWechat$default(fragment, text, null, null, 6, null);
        } else if (resId == DrawableIds.ic_friend_1) {
            BaseFragment.shareImageToMoments$default(fragment, text, null, null, 6, null);
        } else if (resId == DrawableIds.layer_douyin_1) {
            BaseFragment.shareImageToDouyin$default(fragment, text, null, null, 6, null);
        }
    }

    /**
     * This dialog supports only a WeChat chat or saving the image; mask 2 takes the default for
     * the boolean.
     */
    private static final void onShow2Result(BaseH5Fragment fragment, Pair pair) {
        int resId = ((Number) (pair.getFirst())).intValue();
        String text = (String) (pair.getSecond());
        if (((text == null)) || text.length() == 0) {
            return;
        }

        if (resId == DrawableIds.ic_wechat_1) {
            BaseFragment.shareImageToWechat$default(fragment, text, null, null, 6, null);
        } else if (resId == DrawableIds.ic_pic_download_gray) {
            BaseFragment.saveImage$default(fragment, text, false, 2, null);
        }
    }

    /**
     * Two option ids lead to the show1 or show2 dialog; any other choice does nothing.
     */
    private static final void onVipDialogChoice(BaseH5Fragment fragment, int content, Integer resId) {
        Integer choice = resId;
        if (((choice != null) && choice == ViewIds.tv_vip_1_show)) {
            fragment.showShow1Dialog(content);
        } else if (((choice != null) && choice == ViewIds.tv_vip_1_add)) {
            fragment.showShow2Dialog();
        }
    }

    @org.jetbrains.annotations.Nullable
    public UserViewModel userViewModel;

    @org.jetbrains.annotations.Nullable
    public MineViewModel mineViewModel;

    @org.jetbrains.annotations.Nullable
    public GoodsPayViewModel goodsPayViewModel;

    public final void removeRunnables(Runnable runnable) {
        removeCallbacks(runnable);
    }

    /** Runs a script in the page (through the AgentWeb JS entrance, else the web view). */
    public final void evaluateJs(String script, Object[] args, android.webkit.ValueCallback<String> callback) {
        callJsFormatted(script, args, callback);
    }

    /** Native-to-page message: GW.hybrid.invoke(code, data). */
    public final void notifyH5(int code, String data) {
        invokeHybrid(code, data);
    }

    /** JS tag 7012: the page reports a change on its side (e.g. a purchase); fetch the user info again. */
    public void handleJsNotify() {
        notifyPaySuccess();
    }

    /** JS tag 7006: data the page hands to native code; pages with a use for it override this. */
    public void handleH5Data(String data) {
        log("handleH5Data", "data: " + data);
    }

    public final void bindRootLayout(android.view.ViewGroup root) {
        applyWindowInsets(root);
    }

    public final void registerObservers() {
        registerPayCallback();
    }

    public final void unregisterObservers() {
        unregisterPayCallback();
    }

    /** Sends a link to a WeChat chat or to Moments through the WeChat open SDK. */
    public final boolean shareLinkToWechatScene(String title, String text, String url, int scene) {
        FragmentActivity ac = getActivity();
        if ((ac == null) || (url == null) || url.length() == 0) {
            return false;
        }
        com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(ac, BaseFragment.WECHAT_APP_ID, true);
        api.registerApp(BaseFragment.WECHAT_APP_ID);
        // Without WeChat installed, a warning is shown and no response will ever arrive, so only
        // onResume clears pendingShareType.
        if (!api.isWXAppInstalled()) {
            showWarningRes(app.res.StringIds.str_no_wechat);
            return false;
        }
        com.tencent.mm.opensdk.modelmsg.WXWebpageObject page = new com.tencent.mm.opensdk.modelmsg.WXWebpageObject(url);
        com.tencent.mm.opensdk.modelmsg.WXMediaMessage msg = new com.tencent.mm.opensdk.modelmsg.WXMediaMessage(page);
        msg.title = title;
        msg.description = text;
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
        // The timestamp makes each transaction distinct. wechatRespListener still matches
        // responses by type and error code only.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        return api.sendReq(req);
    }

    /**
     * The channel is recorded before sending so the share analytics can label it.
     */
    public final void shareLinkToWechat(String title, String text, String url) {
        shareChannel = DrawableIds.ic_wechat_1;
        shareLinkToWechatScene(title, text, url, com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession);
    }

    public final void shareLinkToMoments(String title, String text, String url) {
        shareChannel = DrawableIds.ic_friend_1;
        shareLinkToWechatScene(title, text, url, com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Holds no members; the marker constructor exists only for the static Companion field.
     */
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
