/*
 * Abstract base for the app's fragments. It logs each lifecycle callback under the subclass's
 * getPageTag, binds shared page views (a network-error box with a retry button and a VIP-restrict
 * image), and releases scroll helpers, the web view and the keyboard observer when the view is
 * destroyed. Subclasses use its helpers to show or hide views, raise typed toasts, drive a loading
 * dialog held by a BaseViewModel, run JavaScript through an AgentWeb bridge or a CustomWebView,
 * and open VIP or point-purchase pages. Toasts, the loading dialog and its dismissal are all gated
 * by isAttachedAndAlive. Delayed work goes through mainHandler, whose queue onDestroy empties
 * after dismissing the dialog.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import androidx.core.graphics.Insets;

import app.res.DrawableIds;
import app.res.ViewIds;
import app.util.ApiHelper;
import app.util.CommonUtils;
import app.util.FileHelper;
import app.util.StatsReporter;
import app.util.StorageLimitDialogs;
import app.util2.Dimens;
import app.util2.KeyboardVisibilityObserver;
import app.util2.LoadMoreScrollHelper;
import app.util2.ResUtils;
import app.util2.SpUtils;
import app.util3.StringUtils;
import app.util2.ToastType;
import app.util2.ToastUtils;

import com.iflytek.sdk.views.webview.CustomWebView;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.function.h5.activity.H5Activity;
import com.iflytek.ultraplot.mine.activity.MinePointBuyActivity;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.JsAccessEntrace;

import base.BaseViewModel;
import base.BaseViewModel;

import network.NetworkState;

import app.viewmodel.EditorViewModel;
import app.viewmodel.GoodsPayViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.UserViewModel;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import app.storage.FileUtils;
import app.storage.KeyboardUtils;
import app.storage.ThreadUtil;

import event.EventBus;

import logging.Logger2;

public abstract class BaseFragment2 extends Fragment {

    /**
     * Assigned by subclasses. onDestroyView releases each non-null helper but keeps the reference.
     */
    public LoadMoreScrollHelper loadSubscription;
    public LoadMoreScrollHelper refreshSubscription;

    /**
     * Unregistered in onDestroyView when it has been set.
     */
    public KeyboardVisibilityObserver pageLoader;

    /**
     * Passed to CommonUtils.destroyWeb in onDestroyView, even while it is still null.
     */
    public AgentWeb agentWeb = null;

    /**
     * Default bridge for callJsFormat, callJsSimple and callJsForResult. dispatchJs uses a
     * non-null bridge in preference to webView.
     */
    public JsAccessEntrace jsEntrance;
    public CustomWebView webView;

    public View netErrorView;

    /**
     * Set in onCreate from a network check that shows no toast. This class assigns it nowhere
     * else.
     */
    public boolean loggedIn = false; // 是否联网

    /**
     * Hidden by toggleContentView(false), which onActivityCreated calls, and which
     * onUserInfoChanged calls when the user has co-creation types.
     */
    public View contentView;
    public ImageView restrictVipImage;
    public View placeholderView;

    /**
     * Holds the loading dialog. It is obtained in onCreate and can be replaced with
     * bindCommonViewModel; the loading helpers return early while it is null.
     */
    public BaseViewModel baseViewModel;
    public EditorViewModel statusPanel;
    public UserViewModel dataLoader;
    public GoodsPayViewModel cacheStore;
    public MineViewModel pageConfig;

    public AppToolBar toolBar;

    /**
     * Gate for the retry button. onRetryClick sets it and only unlockClick clears it.
     */
    public boolean clickPending = false;
    /**
     * Cached keyboard height, loaded in onCreate from the preference key sp_keyboard_height
     * (default Dimens.dp284) and written back by saveKeyboardHeight.
     */
    public int keyboardHeight = 0;

    public boolean pendingFlag = false;
    public boolean hasPendingLoad = false;

    // Handler 用于在主线程中执行任务
    public Handler mainHandler = ThreadUtil.getMainHandlerNew();

    /**
     * Used as the tag for every logDebug and logInfo call, including those made from onAttach and
     * onDestroy, so an implementation must not depend on the view.
     */
    public abstract String getPageTag();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logDebug("onActivityCreated");
        // This callback runs after onViewCreated. It hides contentView if a subclass has assigned
        // it by then, and has no effect while contentView is null.
        toggleContentView(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logDebug("onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logDebug("onCreate");

        // Read before any view exists so that subclasses can size keyboard-dependent layouts from
        // the last stored height.
        keyboardHeight = SpUtils.getDefault().getInt("sp_keyboard_height", Dimens.dp284);
        // Passes false so that this startup check stays silent.
        loggedIn = checkNetwork(false);

        // getViewModel scopes the model to this fragment. When the host is a BaseActivity, it also
        // forwards the model's state LiveData to the activity's stateObserver.
        baseViewModel = getViewModel(BaseViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logDebug("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog before the handler queue is cleared. If the activity is
        // already finishing, isAttachedAndAlive turns this call into a no-op.
        releasePresenter();
        logDebug("onDestroy");

        // This clears every message on mainHandler, the handler this fragment owns.
        removeAllCallbacks();
        super.onDestroy();
    }

    // Fragment生命周期方法中清理资源
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The helpers are released but their fields are not nulled.
        if (refreshSubscription != null) {
            refreshSubscription.release();
        }

        if (loadSubscription != null) {
            loadSubscription.release();
        }
        logDebug("onDestroyView");
        CommonUtils.destroyWeb(agentWeb);

        if (pageLoader != null) pageLoader.unregister();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logDebug("onHiddenChanged");
    }

    @Override
    public void onPause() {
        super.onPause();
        logDebug("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        logDebug("onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        logDebug("onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        logDebug("onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logDebug("onViewCreated");

        // Any of these views may be missing from a subclass layout. Each lookup result is either
        // null-checked or passed to hideViews, which skips nulls.
        netErrorView = view.findViewById(ViewIds.v_net_error_root);
        hideViews(netErrorView);

        View tvRetry = view.findViewById(ViewIds.tv_net_retry);
        if (tvRetry != null) {
            // Taps go through onRetryClick, so they are ignored until unlockClick runs.
            tvRetry.setOnClickListener(this::onRetryClick);
        }

        restrictVipImage = view.findViewById(ViewIds.iv_restrict_vip_1_src);
        if (restrictVipImage != null) {
            // When App.checkLanguage() is true, ic_follow_plan is used; otherwise the _en drawable
            // is used.
            if (App.checkLanguage()) {
                restrictVipImage.setImageResource(DrawableIds.ic_follow_plan);
            } else {
                restrictVipImage.setImageResource(DrawableIds.ic_follow_plan_en);
            }
        }
    }

    /**
     * Binds the shared page views (net-error box, its retry button, the VIP-restrict image) found
     * in view, the same binding onViewCreated makes for the fragment's root.
     */
    public void setupBaseViews(View view) {
        // Overwrites netErrorView and restrictVipImage, so later showNetErrorView and
        // hideNetErrorView calls act on the views in this view tree.
        netErrorView = view.findViewById(ViewIds.v_net_error_root);
        hideViews(netErrorView);
        View tvRetry = view.findViewById(ViewIds.tv_net_retry);
        if (tvRetry != null) {
            tvRetry.setOnClickListener(this::onRetryClick);
        }
        restrictVipImage = view.findViewById(ViewIds.iv_restrict_vip_1_src);
        if (restrictVipImage != null) {
            restrictVipImage.setImageResource(App.checkLanguage() ? DrawableIds.ic_follow_plan : DrawableIds.ic_follow_plan_en);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        logDebug("setUserVisibleHint", isVisibleToUser);
    }

    /**
     * 取消与此 View 关联的动画。
     *
     * @param views 要取消动画的视图，可以传递多个视图
     */
    public void cancelAnimations(View... views) {
        // getAnimation returns only a View animation started with startAnimation; property
        // animators on the view are not affected.
        for (View view : views) {
            if (view != null) {
                Animation animation = view.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
            }
        }
    }

    /**
     * Null entries are skipped, as in every other vararg view helper here. A null array itself is
     * not guarded.
     */
    public void unselectViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setSelected(false);
            }
        }
    }

    public void selectViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setSelected(true);
            }
        }
    }

    /**
     * 设置View的底部外边距，类似于MarginBottom属性
     *
     * @param view         需要设置外边距的View对象
     * @param bottomMargin 底部外边距值
     */
    public void setBottomMargin(View view, int bottomMargin) {
        // 传入的View不能为空，否则无法进行操作
        if (view == null) {
            return;
        }

        // 获取View的LayoutParams对象
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // Layout params of any other type, or null params, leave the view unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            // 如果当前底部外边距与传入值相同，则无需重复设置，直接返回
            if (params.bottomMargin == bottomMargin) {
                return;
            }
            // 设置底部外边距
            params.bottomMargin = bottomMargin;
            // 请求View重新布局以应用新的外边距
            view.requestLayout();
        }
    }

    /**
     * Ignores zero, negative and unchanged heights, so the preference is written only on a real
     * change. For example, 0 reported while the keyboard is closed leaves a stored 800 intact.
     */
    public void saveKeyboardHeight(int height) {
        if (keyboardHeight != height && height > 0) {
            keyboardHeight = height;
            SpUtils.getDefault().putInt("sp_keyboard_height", height);
        }
    }

    public void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void invisibleViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The boxed arguments let a caller change one dimension: setViewSize(v, 120, null) sets only
     * the width, then requests one layout pass. changed becomes true whenever an argument is
     * non-null, even if the value was already set.
     */
    public void setViewSize(View view, Integer width, Integer height) {
        boolean changed = false;
        if (width != null) {
            setViewWidth(view, width);
            changed = true;
        }
        if (height != null) {
            setViewHeight(view, height);
            changed = true;
        }
        if (changed && view != null) view.requestLayout();
    }

    /**
     * The new height takes effect only at the next layout pass. This method does not request one;
     * setViewSize does.
     */
    public void setViewHeight(View view, int height) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams.height != height)
                layoutParams.height = height;
        }
    }

    /**
     * Same rule as setViewHeight: no requestLayout is issued here.
     */
    public void setViewWidth(View view, int width) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams.width != width)
                layoutParams.width = width;
        }
    }

    /**
     * With isEmptyData false, contentView is set to GONE. With true, the view is left as it is.
     */
    public void toggleContentView(boolean isEmptyData) {
        if (!isEmptyData) hideViews(contentView);
    }

    /** Closes the soft keyboard of the host activity; clearFocus also drops the input focus. */
    public void hideKeyboard(boolean clearFocus) {
        // Does nothing once the fragment has no activity.
        Activity activity = getActivity();
        if (activity == null) return;
        KeyboardUtils.hideSoftInput(activity);
        if (clearFocus) {
            clearInputFocus();
        }
    }

    public void clearInputFocus() {
        Activity activity = getActivity();
        if (activity == null) return;

        // Only a focused EditText loses focus; any other focused view keeps it.
        View view = activity.getCurrentFocus();
        if (view instanceof EditText) view.clearFocus();
    }

    // 将文件复制到保存目录
    public void saveFile(String path) {
        // The copy keeps the source file name inside FileHelper.getSaveDir(). It is made only when
        // FileUtils.createNewFile returns true for the target.
        if (path == null) return;
        File dir = FileHelper.getSaveDir();
        String fileName = FileUtils.getFileName(path);
        File target = new File(dir, fileName);
        if (FileUtils.createNewFile(target)) {
            FileUtils.copy(path, target.getAbsolutePath());
        }
    }

    public boolean checkNetwork() {
        // The no-argument form shows a toast from CommonUtils.checkNetwork; onCreate uses the
        // silent form.
        return checkNetwork(true);
    }

    public boolean checkNetwork(boolean isShowToast) {
        return CommonUtils.checkNetwork(isShowToast);
    }

    public boolean checkLogin() {
        return checkLoginWith(false);
    }

    /**
     * Delegates to StorageLimitDialogs.checkStorageLimit with the current activity (null once
     * detached), the checkMember flag and no further arguments. checkLogin passes false.
     */
    public boolean checkLoginWith(boolean checkMember) {
        return StorageLimitDialogs.checkStorageLimit(getActivity(), checkMember, null, null);
    }

    /**
     * Both isFinishing and isDestroyed are checked, so work is refused during teardown as well as
     * after it. Toasts, loading dialogs and view model release all depend on this.
     */
    public boolean isAttachedAndAlive() {
        Activity activity = getActivity();
        if (activity == null) return false; // Fragment 未附加到 Activity

        // isDetached is true after a FragmentTransaction detach, while getActivity can still
        // return the former host.
        return !isDetached() && // Fragment 未被分离
                !activity.isFinishing() && // Activity 未正在销毁
                !activity.isDestroyed(); // Activity 未销毁
    }

    /**
     * Both INVISIBLE and GONE count as not visible. Parent visibility is not considered.
     */
    public boolean isViewVisible(View view) {
        if (view == null) return false;
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Always goes through the jsEntrance field. Each argument is encoded before it is formatted
     * into the script.
     */
    public void callJsFormat(String format, Object... args) {
        callJsFormatted(format, args, null);
    }

    public void callJsFormatted(String format, Object[] args, ValueCallback<String> valueCallback) {
        dispatchJs(jsEntrance, format, args, valueCallback);
    }

    // 参数先经编码，再格式化进脚本
    public void dispatchJs(JsAccessEntrace jsAccessEntrance, String script, Object[] args, ValueCallback<String> valueCallback) {
        // A non-null jsAccessEntrance takes precedence and webView is not touched. The webView
        // fallback runs only when that bridge is null, and with both null the call is dropped.
        CustomWebView customWebView = webView;
        if (jsAccessEntrance != null) {
            // A null args array sends the script as is, never through String.format. For example,
            // "a%%b" stays "a%%b" here, but an empty array still formats it to "a%b".
            if (args == null) {
                callJsCallback(jsAccessEntrance, script, valueCallback);
            } else {
                Object[] objArray = new Object[args.length];
                for (int i = 0; i < objArray.length; i++) {
                    // args[i] + "" turns null into "null" and a number such as 5 into "5" before
                    // StringUtils.encode. Every placeholder therefore receives a String, and a %d
                    // in the script throws IllegalFormatConversionException.
                    objArray[i] = StringUtils.encode(args[i] + "");
                }
                String jsParam = formatString(script, objArray);
                callJsCallback(jsAccessEntrance, jsParam, valueCallback);
            }
        } else if (customWebView != null) {
            if (args == null) {
                customWebView.evaluateJs(script, valueCallback);
            } else {
                Object[] objArray = new Object[args.length];
                for (int i = 0; i < objArray.length; i++) {
                    objArray[i] = StringUtils.encode(args[i] + "");
                }
                String jsParam = formatString(script, objArray);
                customWebView.evaluateJs(jsParam, valueCallback);
            }
        }
    }

    public String formatString(String format, Object... args) {
        // String.format uses the default locale. Because dispatchJs passes only strings, this
        // affects only locale-sensitive conversions in the format itself.
        return String.format(format, args);
    }

    public void callJs(JsAccessEntrace jsAccessEntrance, String jsStr) {
        callJsCallback(jsAccessEntrance, jsStr, null);
    }

    public void callJsSimple(String jsStr) {
        callJs(jsEntrance, jsStr);
    }

    public void callJsForResult(String jsStr, ValueCallback<String> valueCallback) {
        callJsCallback(jsEntrance, jsStr, valueCallback);
    }

    /**
     * A null bridge or a null script is dropped silently. Otherwise the full script is logged
     * first, and the callback overload is used only when a callback is supplied.
     */
    public void callJsCallback(JsAccessEntrace jsAccessEntrance, String jsStr, ValueCallback<String> valueCallback) {
        if (jsAccessEntrance != null && jsStr != null) {
            logDebug("###========  callJs: " + jsStr);
            if (valueCallback == null) {
                jsAccessEntrance.callJs(jsStr);
            } else {
                jsAccessEntrance.callJs(jsStr, valueCallback);
            }
        }
    }

    public void showErrorRes(int stringResId) {
        // Resource ids are resolved through ResUtils.getString3 before the call reaches
        // showTypedMessage.
        showErrorMessage(ResUtils.getString3(stringResId));
    }

    public void showErrorMessage(String message) {
        showTypedMessage(message, ToastType.ERROR);
    }

    public void showInfo(int stringResId) {
        showTypedResMessage(stringResId, ToastType.INFO);
    }

    public void showInfoMessage(String message) {
        showTypedMessage(message, ToastType.INFO);
    }

    public void showSuccessRes(int stringResId) {
        showSuccessMessage(ResUtils.getString3(stringResId));
    }

    public void showSuccessMessage(String message) {
        showTypedMessage(message, ToastType.SUCCESS);
    }

    public void showWarningRes(int stringResId) {
        showWarningMessage(ResUtils.getString3(stringResId));
    }

    public void showWarningMessage(String message) {
        showTypedMessage(message, ToastType.WARNING);
    }

    public void showTypedResMessage(int stringResId, ToastType type) {
        showTypedMessage(ResUtils.getString3(stringResId), type);
    }

    public void showTypedMessage(String message, ToastType type) {
        // Messages raised while the activity is finishing, destroyed or absent are discarded
        // rather than shown.
        if (!isAttachedAndAlive()) return;
        ToastUtils.show(message, type);
    }

    public void showMessage(String rawMessage) {
        showMessageWithTitle(rawMessage, null);
    }

    /**
     * Only hands title and content to CommonUtils.copyToClipboard. showMessage passes its text as
     * the title with null content.
     */
    public void showMessageWithTitle(String title, String content) {
        CommonUtils.copyToClipboard(title, content);
    }

    // 按错误码延迟跳转点数购买页或会员页
    public void handleRestrictCode(int code, String pageName) {
        // Codes that match neither ApiHelper check do nothing.
        if (getActivity() == null) return;
        if (ApiHelper.isCode300130(code)) {
            // Posted on mainHandler with a 50 ms delay, so removeAllCallbacks in onDestroy drops a
            // pending jump. The target methods recheck the activity when they run.
            postDelayed(()-> onPointBuyRestrict(pageName), 50L);
        } else if (ApiHelper.isCode300132(code)) {
            postDelayed(()-> onPointInsufficient(pageName), 50L);
        }
    }

    public void openVipPage(String vipName) {
        if (getActivity() == null) return;
        openVipPageNow(vipName);
    }

    /**
     * The VIP source is recorded on App before the H5 page for VIP2_URL starts, so that page opens
     * with the source already set.
     */
    public void openVipPageNow(String vipName) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        App.setVipSource(vipName);
        H5Activity.startUrlPage(activity, UrlBSConstant.VIP2_URL, null, false, false, vipName);
    }

    public final void openPointBuyPage(String pageName) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        Bundle bundle = new Bundle();
        // For example, pageName "editor" becomes "会员受限后跳转-editor", which is the name handed to
        // MinePointBuyActivity.start.
        String vipName = "会员受限后跳转-" + pageName;
        MinePointBuyActivity.start(activity, vipName);
    }

    public final void onUserInfoChanged(RoomUserInfoTb u) {
        logDebug("mGlobalUserInfoObserver2, currentUser:$userInfoTb");
        // contentView is hidden only for a non-null user with a non-empty coCreationTypes. A null
        // user, null list or empty list passes true and leaves the view alone.
        toggleContentView(u == null || u.coCreationTypes == null || u.coCreationTypes.isEmpty());
    }

    /**
     * Built with the fragment. No method in this class registers it; whoever observes the
     * user-info LiveData passes it along with a lifecycle owner.
     */
    public Observer<RoomUserInfoTb> userInfoObserver = this::onUserInfoChanged;

    public final void onNetworkStateChanged(NetworkState state) {
        logDebug("mGlobalNetworkStateObserver2, networkState:$networkState");
        state.isConnected();
    }

    /**
     * Like userInfoObserver, it is only created here and never registered by this class.
     */
    public Observer<NetworkState> networkStateObserver = this::onNetworkStateChanged;

    public final void onPointBuyRestrict(String pageName) {
        openPointBuyPage(pageName);
    }

    public final void onPointInsufficient(String pageName) {
        // For example, pageName "editor" opens the VIP page with the source "editor-点数不足".
        openVipPageNow(pageName + "-点数不足");
    }

    public void showLoading() {
        // A null title is passed to the view model's showLoadingDialog.
        showLoadingText(null);
    }

    public void showLoadingRes(int stringResId) {
        showLoadingText(ResUtils.getString3(stringResId));
    }

    public void showLoadingText(String title) {
        if (!isAttachedAndAlive()) return;
        if (baseViewModel == null) return;
        baseViewModel.showLoadingDialog(title);
    }

    public void hideLoading() {
        // Dismisses the dialog through releasePresenter first, then hides the soft keyboard
        // without clearing focus.
        releasePresenter();
        hideLoadingDialog(false);
    }

    /**
     * This does not dismiss the view model's dialog; it hides the soft keyboard and, on success,
     * also clears focus from a focused EditText.
     */
    public void hideLoadingDialog(boolean isSuc) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        KeyboardUtils.hideSoftInput(activity);
        if (isSuc) clearInputFocus();
    }

    /**
     * The check is on the soft keyboard, not the dialog. true means the keyboard was up and
     * hideLoading ran; false means nothing was done.
     */
    public boolean hideLoadingIfShown() {
        FragmentActivity activity = getActivity();
        if (activity != null && KeyboardUtils.isSoftInputVisible(activity)) {
            hideLoading();
            return true;
        }
        return false;
    }

    public void hideNetErrorView() {
        hideViews(netErrorView);
    }

    public void showNetErrorView() {
        showViews(netErrorView);
    }

    public final void unlockClick() {
        clickPending = false;
    }

    /**
     * Override point for the retry button. It runs once per unlock cycle, and the subclass calls
     * unlockClick when it can accept another tap.
     */
    public void onRetryHook() {
    }

    public final void onRetryClick(View v) {
        // For example, two quick taps run the hook once; a third tap after unlockClick runs it
        // again.
        if (clickPending) return;
        clickPending = true;
        onRetryHook();
    }

    public void postRefreshList() {
        // Broadcasts event_main_refresh_list with an empty payload on the app EventBus. Listeners
        // decide what to refresh.
        EventBus.getInstance().post("event_main_refresh_list", "");
    }

    /**
     * 封装Logger2.debug方法，以页面tag输出日志
     *
     * @param msg 可变参数，传入需要输出的日志信息
     */
    public void logDebug(Object... msg) {
        final String tag = getLogTag();
        // Arrays.toString brackets the arguments: logDebug("setUserVisibleHint", true) logs
        // "[setUserVisibleHint, true]" under the page tag.
        Logger2.debug(tag, Arrays.toString(msg));
    }

    public void logInfo(Object... msg) {
        final String tag = getLogTag();
        Logger2.info(tag, Arrays.toString(msg));
    }

    public final String getLogTag() {
        return getPageTag();
    }

    /**
     * 上报事件
     *
     * @param pageName 页面名称
     * @param titleRes 事件名称资源ID
     * @param descRes  事件描述资源ID
     */
    public void trackEvent(String pageName, int titleRes, int descRes) {
        trackEventWithProperty(pageName, titleRes, descRes, null);
    }

    /**
     * 上报事件，包含属性信息
     *
     * @param pageName 页面名称
     * @param titleRes 事件名称资源ID
     * @param descRes  事件描述资源ID
     * @param property 事件属性
     */
    public void trackEventWithProperty(String pageName, int titleRes,
                                       int descRes, String property) {
        // Title and description come from string resources. Both keys are always present in the
        // map sent to StatsReporter.
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("event_name", ResUtils.getString3(titleRes));
        eventMap.put("event_desc", ResUtils.getString3(descRes));
        // A property that StringUtils.isEmpty rejects is left out of the map entirely, not sent as
        // an empty value.
        if (!StringUtils.isEmpty(property)) {
            eventMap.put("event_property", property);
        }

        StatsReporter.reportEvent(pageName, eventMap);
    }

    /**
     * 执行Runnable任务
     *
     * @param runnable 需要执行的任务，可为null
     */
    public static void runPrecheck(Runnable runnable) {
        // KeyboardUtils.toggleSoftInput runs first. The runnable then runs on the calling thread;
        // postPrecheck makes that thread the main thread.
        KeyboardUtils.toggleSoftInput();
        // 检查runnable是否为null，若不为null则运行
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Both branches encode data before formatting it into the script, so the same data reaches
     * the page in the same form whichever bridge is set.
     */
    public void invokeHybrid(int method, String data) {
        if (webView != null) {
            // method is an int and is formatted directly; only data is encoded and wrapped in
            // single quotes.
            webView.evaluateJs(String.format("GW.hybrid.invoke(%s, '%s')", method, StringUtils.encode(data + "")), null);
        } else {
            // This path goes through jsEntrance via dispatchJs, which encodes the method number as
            // well as data, and does nothing if jsEntrance is null.
            callJsFormat("GW.hybrid.invoke(%s, '%s')", method, data);
        }
    }

    public static WindowInsetsCompat applyNavBarPadding(View v, WindowInsetsCompat insets) {
        Insets navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        // The other three sides are reset to 0. For example, a 48-pixel navigation bar gives
        // padding (0, 0, 0, 48) whatever the view had before.
        int bottomPadding = Math.max(navigationBars.bottom, 0);
        v.setPadding(0, 0, 0, bottomPadding);
        return ViewCompat.onApplyWindowInsets(v, insets);
    }

    public static WindowInsetsCompat applyImePadding(View v, WindowInsetsCompat insets) {
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        // Start, top and end padding are kept. Because the current bottom padding is an input to
        // max, this value never decreases: an IME inset of 300 over a padding of 48 gives 300, and
        // a later inset of 0 keeps 300.
        int bottomPadding = Math.max(ime.bottom, v.getPaddingBottom());
        int topPadding = v.getPaddingTop();
        v.setPadding(v.getPaddingStart(), topPadding, v.getPaddingEnd(), bottomPadding);
        return ViewCompat.onApplyWindowInsets(v, insets);
    }

    public void applyWindowInsets(View rootView) {
        if (rootView == null) return;
        // VANILLA_ICE_CREAM is API 35; on earlier releases no listener is installed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;
        // A view holds a single insets listener, so calling applyWindowInsets and then
        // applyImeInsets on the same root leaves only the IME handler in place.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            return applyNavBarPadding(v, insets);
        });
    }

    public void applyImeInsets(View rootView) {
        if (rootView == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            return applyImePadding(v, insets);
        });
    }

    /**
     * NewInstanceFactory needs a public no-argument constructor. Models live in this fragment's
     * ViewModelStore, so a new provider still returns the same instance per class.
     */
    public ViewModelProvider newViewModelProvider() {
        return new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory());
    }

    public ViewModelProvider newActivityViewModelProvider() {
        FragmentActivity fa = getActivity();
        // Returns null while detached, so callers must check before calling get.
        if (fa == null) return null;
        return new ViewModelProvider(fa,
                new ViewModelProvider.NewInstanceFactory());
    }

    public ViewModelProvider getViewModelProvider() {
        return newViewModelProvider();
    }

    public ViewModelProvider getActivityViewModelProvider() {
        return newActivityViewModelProvider();
    }

    /**
     * Host activities offer the back press to their visible fragment first; false means not consumed.
     */
    public boolean onBackPressed() {
        return false;
    }

    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        // Repeated calls for the same class return the stored instance. Registering the same
        // observer again with the same owner is ignored by LiveData.
        T viewModel = newViewModelProvider().get(modelClass);
        observeViewModelState(viewModel);
        return viewModel;
    }

    /** Makes viewModel the page's common view model and forwards its state to the host activity. */
    public void bindCommonViewModel(BaseViewModel viewModel) {
        baseViewModel = viewModel;
        observeViewModelState(viewModel);
    }

    /**
     * Forwarding happens only for a BaseViewModel hosted by a BaseActivity. The fragment is the
     * lifecycle owner, so updates stop when the fragment is destroyed.
     */
    private <T extends ViewModel> void observeViewModelState(T viewModel) {
        if (viewModel instanceof BaseViewModel) {
            FragmentActivity fa = getActivity();
            if (fa instanceof BaseActivity) {
                ((BaseViewModel) viewModel).getState().observe(this, ((BaseActivity) fa).stateObserver);
            }
        }
    }

    public void postNextFrame(Runnable runnable) {
        // A 16 ms delay, about one frame at 60 Hz, on mainHandler; pending runs are cancelled by
        // removeAllCallbacks.
        mainHandler.postDelayed(runnable, 16);
    }

    public void removeCallbacks(Runnable... runnables) {
        if (runnables != null) {
            for (Runnable r : runnables) {
                mainHandler.removeCallbacks(r);
            }
        }
    }

    public void removeAllCallbacks() {
        // A null token removes every pending callback and message on mainHandler.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public void postRunnable(Runnable command, boolean postToFrontOfQueue) {
        if (command == null) return;
        if (postToFrontOfQueue) {
            // Posts through ThreadUtil.getMainHandler(), not the mainHandler field that
            // removeCallbacks and removeAllCallbacks act on. The front-of-queue form runs before
            // messages already queued.
            ThreadUtil.getMainHandler().postAtFrontOfQueue(command);
        } else {
            ThreadUtil.getMainHandler().post(command);
        }
    }

    public void runPosted(Runnable runnable) {
        postRunnable(runnable, false);
    }

    /**
     * Unboxing a null delay throws NullPointerException.
     */
    public void releaseAfter(Long delay) {
        postDelayed(this::releasePresenter, delay);
    }

    public void releaseLater() {
        // Dismisses the loading dialog 100 ms later through mainHandler.
        postDelayed(this::releasePresenter, 100);
    }

    public void releasePresenter() {
        // Same gate as the toasts: a dialog is dismissed only while the activity is alive and a
        // view model is bound.
        if (!isAttachedAndAlive()) return;
        if (baseViewModel == null) return;
        baseViewModel.dismissLoadingDialog();
    }

    public void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    public void postPrecheck(Runnable runnable) {
        // 在UI线程中安全调用runPrecheck方法，确保线程安全性
        postToMain(() -> runPrecheck(runnable));
    }

    // 软键盘未显示时，在主线程执行 runPrecheck
    public void retryIfOffline() {
        // Posts runPrecheck(null), so the only effect is the KeyboardUtils.toggleSoftInput call,
        // and only while the keyboard is reported hidden.
        if (!KeyboardUtils.isSoftInputVisible(getActivity())) {
            postPrecheck(null);
        }
    }

    // Other names the screens use for the helpers above (same behaviour).
    public void makeGone(View... views) {
        hideViews(views);
    }

    public void makeVisible(View... views) {
        showViews(views);
    }

    public void makeInvisible(View... views) {
        invisibleViews(views);
    }

    public void log(Object... msg) {
        logDebug(msg);
    }

    /**
     * Overloads on int and String: an int is read as a string resource id, and a String is shown
     * as given.
     */
    public void showErrorToast(int stringResId) {
        showErrorRes(stringResId);
    }

    public void showSuccessToast(int stringResId) {
        showSuccessRes(stringResId);
    }

    public void showWarningToast(int stringResId) {
        showWarningRes(stringResId);
    }

    public void showInfoToast(int stringResId) {
        showInfo(stringResId);
    }

    public void showErrorToast(String message) {
        showErrorMessage(message);
    }

    public void showSuccessToast(String message) {
        showSuccessMessage(message);
    }

    public void showWarningToast(String message) {
        showWarningMessage(message);
    }

    public void showInfoToast(String message) {
        showInfoMessage(message);
    }

    /** trackEvent with an event property (= trackEventWithProperty). */
    public void trackEvent(String pageName, int titleRes, int descRes, String property) {
        trackEventWithProperty(pageName, titleRes, descRes, property);
    }

    /** True while the fragment is attached to a live activity and still has its view. */
    public boolean isViewAlive() {
        return isAttachedAndAlive() && getView() != null;
    }

    /**
     * Both postTask and runOnMain queue on mainHandler even when already on the main thread, so r
     * runs after the current message finishes.
     */
    public void postTask(Runnable r) {
        postToMain(r);
    }

    public void runOnMain(Runnable r) {
        postToMain(r);
    }

    public void postDelayedTask(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    public void removeTask(Runnable r) {
        removeCallbacks(r);
    }

    /**
     * Follows saveKeyboardHeight's rules: values of zero or less and unchanged values are ignored.
     */
    public void setKeyboardHeight(int height) {
        saveKeyboardHeight(height);
    }

    /** Dismisses the loading dialog after delayMillis. */
    public void hideLoadingDelayed(long delayMillis) {
        releaseAfter(delayMillis);
    }

    public void hideSoftInput() {
        // Hides the keyboard but keeps input focus where it is.
        hideKeyboard(false);
    }

    // More names of the same helpers (ai/newyear/share screens and others).
    public void goneViews(View... views) {
        hideViews(views);
    }

    public void setViewsGone(View... views) {
        hideViews(views);
    }

    public void hideView(View... views) {
        hideViews(views);
    }

    public void showView(View... views) {
        showViews(views);
    }

    public void visibleViews(View... views) {
        showViews(views);
    }

    public void setViewsVisible(View... views) {
        showViews(views);
    }

    /**
     * Every toast alias from here on maps to INFO, except showErrorText, which maps to ERROR.
     */
    public void showToastText(String message) {
        showInfoMessage(message);
    }

    public void showToastRes(int stringResId) {
        showInfo(stringResId);
    }

    public void showToast(int stringResId) {
        showInfo(stringResId);
    }

    public void showToast(String message) {
        showInfoMessage(message);
    }

    public void showErrorText(String message) {
        showErrorMessage(message);
    }

    public void showTipRes(int stringResId) {
        showInfo(stringResId);
    }

    public void showTipText(String message) {
        showInfoMessage(message);
    }

    public void runDelayed(Runnable r, long delayMillis) {
        // Runs on mainHandler, so a pending task is dropped when onDestroy clears the queue.
        postDelayed(r, delayMillis);
    }

    public void printLog(Object... msg) {
        logDebug(msg);
    }

    public void openVip(String vipName) {
        // Does nothing while detached; otherwise it opens the VIP page immediately with vipName as
        // its source.
        openVipPage(vipName);
    }
}
