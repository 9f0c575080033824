/*
 * Hooks a WebView so that page JavaScript can log analytics events through prompt(). The
 * constructor turns JavaScript on and installs CollectorWebClient, which wraps the caller's
 * WebChromeClient (or a plain one) and forwards every callback it overrides to that client. Only
 * onJsPrompt does extra work: a prompt whose message is "event" carries a JSON payload. That
 * payload becomes an EventEntity posted to the DataProcessor singleton, and the prompt is
 * confirmed without reaching the wrapped client.
 */
package com.iflytek.idata;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.collector.common.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CollectorJs {
    private static final String TAG = "Collector";
    private Context mContext;

    public CollectorJs(Context context, WebView webView) {
        this(context, webView, null);
    }

    /**
     * This replaces any chrome client already set on the WebView. Pass that client in as
     * webChromeClient to keep its behaviour, because the wrapper forwards to it.
     */
    public CollectorJs(Context context, WebView webView, WebChromeClient webChromeClient) {
        this.mContext = context;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new CollectorWebClient(webChromeClient));
    }

    /**
     * Callbacks that are not overridden here fall back to WebChromeClient's default behaviour
     * rather than reaching mClient.
     */
    public class CollectorWebClient extends WebChromeClient {

        WebChromeClient mClient;

        /**
         * A null argument is replaced by a default WebChromeClient, so every forwarding call has a
         * target.
         */
        public CollectorWebClient(WebChromeClient webChromeClient) {
            if (null != webChromeClient) {
                mClient = webChromeClient;
            } else {
                mClient = new WebChromeClient();
            }
        }

        /**
         * Each override below forwards to mClient and returns its result, so the caller's client
         * keeps control of windows, dialogs, file choosers and permissions.
         */
        @Override
        public void onCloseWindow(WebView window) {
            mClient.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture,
                                      Message resultMsg) {
            return mClient.onCreateWindow(view, dialog, userGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mClient.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return mClient.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mClient.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            // When collection is disabled, an "event" prompt is confirmed without being recorded
            // and every other prompt is passed on to the wrapped client.
            if (!CollectorConfig.IS_ENABLE) {
                if ("event".equals(message)) {
                    result.confirm();
                    return true;
                }
                return mClient.onJsPrompt(view, url, message, defaultValue, result);
            }

            long start = System.currentTimeMillis();
            Logger.d(TAG, "onJsPrompt:" + message + " value:" + defaultValue);
            // On the page side, prompt("event", '{"id":"buy","duration":1200,"map":{"k":"v"}}')
            // yields an event with id "buy", durationLong 1200 and udMap {k=v}.
            if ("event".equals(message)) {
                try {
                    // Missing string fields become "" through optString, and a missing duration
                    // becomes 0. A payload that isn't valid JSON throws here and is logged by the
                    // catch below.
                    JSONObject jsonObject = new JSONObject(defaultValue);
                    String id = jsonObject.optString("id");
                    String ext = jsonObject.optString("ext");
                    long duration = jsonObject.optLong("duration");
                    String mid = jsonObject.optString("mid");
                    String oid = jsonObject.optString("oid");
                    JSONObject jsonMap = jsonObject.optJSONObject("map");
                    // map is optional; when it is absent, udMap stays null rather than becoming an
                    // empty map.
                    HashMap<String, String> map = null;
                    if (jsonMap != null) {
                        map = new HashMap<String, String>();
                        Iterator<String> iterator = jsonMap.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // Android's getString turns a non-string value, such as a number, into
                            // its text form.
                            String value = jsonMap.getString(key);
                            map.put(key, value);
                        }
                    }
                    EventEntity event = new EventEntity(id);
                    event.durationLong = duration;
                    event.extString = ext;
                    event.udMap = map;
                    event.oid = oid;
                    event.mid = mid;
                    // This only queues the event on the collector thread, where an EventTask
                    // records it, so the prompt returns quickly; the type "custom" is stored on
                    // the event.
                    DataProcessor.getDataProcessor().eventProcess(event, "custom");
                    Logger.d(TAG, "timecost-Prompt " + String.valueOf(System.currentTimeMillis() - start));
                } catch (Exception e) {
                    Logger.e(TAG, "onEvent error.", e);
                }
                // The prompt is resolved even after a parse error so that the page's prompt() call
                // returns, and returning true keeps the wrapped client from handling it.
                result.confirm();
                return true;
            }
            // A prompt with any other message goes to the wrapped client unchanged.
            return mClient.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mClient.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            mClient.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mClient.onReceivedTitle(view, title);
        }

        @Override
        public void onRequestFocus(WebView view) {
            mClient.onRequestFocus(view);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return mClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            mClient.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            mClient.onPermissionRequestCanceled(request);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            mClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            mClient.onGeolocationPermissionsHidePrompt();
        }
    }
}
