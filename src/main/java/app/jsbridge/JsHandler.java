/*
 * Receives calls from JavaScript in a WebView and passes them to a JsCallback. JSCall only logs
 * and posts dispatchCall, so onCall always runs later on the main thread and never on the bridge
 * thread that made the call. JSCallGW works out a token on the calling thread and returns it
 * straight to JavaScript. Only when that token is empty does it also post dispatchTag, which calls
 * onTagResult. Both dispatch methods read the callback field when the posted task runs, not when
 * it was posted.
 */
package app.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.tools.BaseFragment;

import app.token.TokenRefreshInterceptor;

import app.util2.EditTextUtils;

import com.iflytek.sdk.blankj.utils.BaseAppUtils;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserToken;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import logging.Logger2;

/**
 * JS调用Java的桥接处理器
 *
 * <p>JS 端的调用通过 {@code BaseAppUtils.runOnMainThread()} 投递后再交给 callback 处理。</p>
 *
 * @see JsCallback
 */
public class JsHandler {
    public WeakReference<Activity> activityRef;
    /**
     * May be null or replaced at any time; a call already posted goes to whatever value the field
     * holds when the call runs.
     */
    public JsCallback callback;

    public JsHandler(JsCallback callback, Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    /**
     * For example, log("a", "b") writes "[a, b]" under the tag JSHandler.
     */
    public static void log(Object... arr) {
        Logger2.log("JSHandler", Arrays.toString(arr));
    }

    // =========================================================
    // @JavascriptInterface 方法
    // =========================================================

    /**
     * JS 调用 Java 方法（无返回值）。
     *
     * @param action JS 指定的操作名称
     * @param data   JSON 字符串数据
     */
    @JavascriptInterface
    public void JSCall(String action, final String data) {
        log("JSCall tag:" + action, "param:" + data);
        post(() -> dispatchCall(action, data));
    }

    /**
     * JS 调用 Java 方法（同步返回模式，有返回值）。
     *
     * <p>type 为 7000 时查询 Token，为 7001 时刷新 Token；
     * 未取到返回值时再通知 callback。</p>
     *
     * @param type   请求类型标记
     * @param action JS 指定的操作名称
     * @return Token，失败或未知类型时返回空字符串
     */
    @JavascriptInterface
    public String JSCallGW(final int type, final String action) {
        log("JSCallGW tag:" + type, "param:" + action);
        // Starts as "", so an unknown type, a failed refresh and a reply that is not a token all
        // end in the empty result that leads to dispatchTag.
        String retVal = "";
        switch (type) {
            case 7000: {
                retVal = BaseFragment.getAccessToken();
                break;
            }
            case 7001:{
                // Runs on the caller's thread while JavaScript waits for the return value. Any
                // exception, including a null result, is swallowed and leaves retVal empty.
                try {
                    BaseDto baseDto =  TokenRefreshInterceptor.refreshToken();
                    if(baseDto.isSuccess()){
                        Object o = baseDto.data;
                        if(o instanceof DtoResUserToken){
                            retVal = ((DtoResUserToken)o).accessToken;
                        }
                    }
                } catch (Exception e) {
                }
                break;
            }
        }
        if (EditTextUtils.isEmpty(retVal)) {
            post(() -> dispatchTag(type, action));
        }
        return retVal;
    }

    // =========================================================
    // 内部分发
    // =========================================================

    public final void dispatchCall(String action, String data) {
        if (callback != null) {
            callback.onCall(action, data);
        }
    }

    public final void dispatchTag(int type, String action) {
        if (callback != null) {
            callback.onTagResult(type, action);
        }
    }

    public final void post(Runnable runnable) {
        BaseAppUtils.runOnMainThread(runnable);
    }
}
