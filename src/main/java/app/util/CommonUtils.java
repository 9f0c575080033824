/*
 * Static helpers for an Android app: an identifier built from a device fingerprint, MD5 and hex
 * encoding, WebView teardown, clipboard copy with a toast, Base64 decoding, email and phone
 * masking, and a network check. fetchOaid runs requestOaid on an RxJava stream cut off after 500
 * ms. OaidListener feeds the result back into that stream. An empty result makes the observer fall
 * back to getUniqueId, which calls buildUniqueId, which in turn calls getDeviceFingerprint and
 * md5.
 */
package app.util;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.Logger2;
import app.res.StringIds;
import base.DisposableUtils;
import app.util2.EditTextUtils;
import app.util2.ResUtils;
import app.util2.ToastType;
import app.util2.ToastUtils;

import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.idata.icid.IFlyIdAPI;
import com.iflytek.idata.icid.IFlyIdUtil;
import com.iflytek.sdk.blankj.utils.BaseAppUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.blankj.utils.NetworkUtils;
import com.just.agentweb.AgentWeb;
import com.shu.priory.open.oaid.DeviceIDhelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class CommonUtils {
    /**
     * 获取唯一id
     */
    public static String getUniqueId(Context context) {
        // Nothing is cached, so every call returns a new value, because buildUniqueId mixes in a
        // random UUID.
        return buildUniqueId(context);
    }

    /**
     * 生成唯一id：前缀"2" + 设备指纹的MD5 + 随机uuid
     */
    @NonNull
    public static String buildUniqueId(Context context) {
        String hashStr = getDeviceFingerprint(context);
        String uuId = UUID.randomUUID().toString().replace("-", "");
        // The layout is "2", then the 32 hex chars of the fingerprint's MD5, then the 32-char UUID
        // with dashes removed, 65 chars in all when md5 succeeds. The digest part stays the same
        // for a device; the UUID part differs on each call.
        return "2" + md5(hashStr) + uuId;
    }

    public static String md5(String xStr) {
        try {
            // Any exception, including a NullPointerException from a null xStr, makes the method
            // return null instead of throwing.
            MessageDigest md5 = MessageDigest.getInstance("MD" + "5");
            byte[] bytes = md5.digest(xStr.getBytes("UTF-8"));
            return toHex(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder res = new StringBuilder();
        for (byte byX : bytes) {
            // Masking with 0xFF maps signed bytes to 0..255, so byte -1 becomes 255 and prints
            // "ff" instead of a negative value.
            int byI = byX & 0xFF;
            // Pads values below 16 so every byte takes two chars: byte 5 gives "05", which keeps a
            // 16-byte digest at 32 chars.
            if (byI < 16) {
                res.append('0');
            }
            res.append(Integer.toHexString(byI));
        }
        return res.toString();
    }

    /**
     * 销毁webView
     */
    public static void destroyWeb(AgentWeb agentWeb) {
        if (agentWeb == null) {
            return;
        }
        WebView webView = agentWeb.getWebCreator().getWebView();
        if (webView == null) {
            return;
        }
        // Exceptions from either teardown path are caught and dropped, so callers never see a
        // failure here.
        try {
            Context activity = webView.getContext();
            // When the view's context is still alive, the full teardown in destroyWebView is
            // posted to the main thread; otherwise AgentWeb's own destroy is used.
            if (UtilsBridge.isAlive(activity)) {
                BaseAppUtils.runOnMainThread(() -> destroyWebViewSafely(webView));
            } else {
                agentWeb.destroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 销毁webView
     *
     * @param webView webView
     */
    public static void destroyWebViewSafely(@Nullable WebView webView) {
        // Thin wrapper; all the work happens in destroyWebView.
        destroyWebView(webView);
    }

    /**
     * 进行所有移除动作
     *
     * @param webView webView
     */
    public static void destroyWebView(@Nullable WebView webView) {
        if (webView == null) return;

        // Stopping and loading about:blank first halts the current page before its clients are
        // detached.
        webView.stopLoading();
        webView.loadUrl("about:blank");
        // Clearing both clients keeps late page callbacks from reaching the host's handlers during
        // teardown.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);

        final Handler handler = webView.getHandler();
        if (handler != null) {
            // A null token removes every pending callback and message on the view's handler.
            handler.removeCallbacksAndMessages(null);
        }

        webView.removeAllViews();

        // Android expects a WebView to be out of the view hierarchy before destroy is called,
        // which is why it is detached from its parent before the delayed destroy.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }

        webView.setTag(null);
        webView.clearHistory();

        // destroy runs 50 ms later on the main thread, after all the steps above have been
        // applied.
        BaseAppUtils.runOnMainThreadDelayed(webView::destroy, 50L);
    }

    /**
     * 复制内容到剪切板
     */
    public static void copyToClipboard(String content, String msg) {
        copyToClipboard(content, msg, true);
    }

    /**
     * 复制内容到剪切板
     */
    public static void copyToClipboard(String content, String msg, boolean toast) {
        // Uses the application context, so no activity is needed; the clip label is fixed to
        // "text".
        ClipboardManager cm = (ClipboardManager) BaseAppUtils.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", content);
        cm.setPrimaryClip(mClipData);
        //提示复制成功
        if (toast) {
            // An empty msg shows the default copy-done string resource; any other msg is shown as
            // given.
            ToastUtils.show(EditTextUtils.isEmpty(msg) ? ResUtils.getString3(StringIds.str_copy_done) : msg, ToastType.SUCCESS);
        }
    }


    /**
     * 设备指纹：IMEI + 解密后的auuId + wifi mac
     */
    public static String getDeviceFingerprint(Context context) {
        // The three parts are joined with "-"; a part that is null appears as the text "null"
        // through string concatenation.
        String imei = CollectUtil.getIMEI(context);
        String androidID = IFlyIdUtil.decrypt(IFlyIdAPI.getInstance().getAuuId());
        String wifiMac = CollectUtil.getWifiMac(context);
        return imei + "-" + androidID + "-" + wifiMac;
    }

    /**
     * base64 解码
     *
     * @param base64String String
     * @return decode
     */
    public static String base64Decode(String base64String) {
        // Null or empty input returns "" without decoding.
        if (EditTextUtils.isEmpty(base64String)) {
            return "";
        }
        // The basic decoder throws IllegalArgumentException on input outside the Base64 alphabet,
        // and that exception reaches the caller.
        byte[] bytes = Base64.getDecoder().decode(base64String);

        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * 邮箱脱敏，保留前四位和@及其后的字符
     */
    public static String maskEmail(String email) {
        if (email == null) {
            return "";
        }
        String emailStr = email;

        if (!TextUtils.isEmpty(emailStr)) {

            int len = emailStr.length();

            // Strings of 8 chars or fewer are returned unchanged.
            if (len > 8) {
                String[] chars = new String[len];

                String emailPrefix = "@";
                // Without an '@', indexOf returns -1, so every index passes the keep test below
                // and nothing is masked.
                int prefixIndex = emailStr.indexOf(emailPrefix);

                for (int i = len - 1; i >= 0; i--) {
                    char emailChar = emailStr.charAt(i);

                    if (i < 4 || i >= prefixIndex) {
                        chars[i] = String.valueOf(emailChar);
                    } else {
                        chars[i] = "*";
                    }
                }

                emailStr = String.join("", chars);
            }
        }
        return emailStr;
    }

    /**
     * 脱敏手机号
     *
     * @param mobile 明文手机号
     * @return 脱敏手机号（**）
     */
    public static String maskPhone(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            int len = mobile.length();

            if (len > 6) {
                // Masks indices len-8 through len-5 inclusive. For 11 digits startM=3 and end=6,
                // so "13812345678" becomes "138****5678".
                int startM = len - 8;
                int end = len - 5;
                String[] chars = new String[len];

                for (int i = len - 1; i >= 0; i--) {
                    char mobileChar = mobile.charAt(i);
                    if (i < startM || i > end) {
                        chars[i] = String.valueOf(mobileChar);
                    } else {
                        chars[i] = "*";
                    }
                }

                mobile = String.join("", chars);
            } else {
                // Six chars or fewer, like null or empty input, all yield "".
                mobile = "";
            }
        } else {
            mobile = "";
        }

        return mobile;
    }

    /**
     * 获取oaid
     */
    public static void fetchOaid(@Nullable Consumer<String> callback) {
        Application application = BaseAppUtils.getApplication();
        // take(500 ms) ends the stream after half a second even if the listener never answers.
        Observable.<String>create(emitter -> requestOaid(application, emitter))
                .take(500L, TimeUnit.MILLISECONDS)
                .compose(DisposableUtils.ioScheduler())
                .subscribe(new BaseAppUtils.SimpleObserver<String>() {
                    // Holds the last oaid emitted; it stays "" when nothing arrives in time.
                    public String uniqueId = "";

                    @Override
                    public void onFinished() {
                        Logger2.i("Utils", "last getUniqueId = " + uniqueId);
                        // An empty oaid, such as the "" sent on a listener error or when nothing
                        // arrived, is replaced by a freshly built id from getUniqueId.
                        if (EditTextUtils.isEmpty(uniqueId)) {
                            uniqueId = CommonUtils.getUniqueId(application);
                        }
                        Logger2.i("Utils", "last getUniqueId again = " + uniqueId);
                        if (callback != null) {
                            // The callback is optional; with null, the id is only logged.
                            callback.accept(uniqueId);
                        }
                    }

                    @Override
                    public void onValue(String value) {
                        uniqueId = value;
                    }
                });
    }

    /**
     * 获取oaid
     *
     * @param application Application
     * @param emitter     Emitter
     */
    public static void requestOaid(Application application, ObservableEmitter emitter) throws Exception {
        Logger2.i("Utils", "oaidObservable start");
        try {
            // On success the listener emits the oaid and completes. The catch covers a synchronous
            // failure from the helper by emitting "" and completing, the same as the listener's
            // error path.
            DeviceIDhelper.getOaid(application, new OaidListener(emitter));
        } catch (Exception ignored) {
            DisposableUtils.onNext(emitter, "");
            DisposableUtils.onComplete(emitter);
        }
    }

    public static boolean checkNetwork(boolean showToast) {
        // Returns false and, if asked, shows an error toast when there is no connection; otherwise
        // returns true.
        if (!NetworkUtils.isConnected()) {
            if (showToast) {
                ToastUtils.showResource(StringIds.str_toast_net_error_two, ToastType.ERROR);
            }
            return false;
        }

        return true;
    }
}
