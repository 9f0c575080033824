/*
 * WebView subclass whose constructors all call init to turn on JavaScript and DOM storage.
 * evaluateJs strips a leading "javascript:" and then runs evaluateJavascript on the main thread,
 * posting to the view when it is called from another thread.
 */
package com.iflytek.sdk.views.webview;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the app's H5 pages: JavaScript and DOM storage on, and a helper that runs a script
 * on the UI thread.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Evaluates the script in the page; a leading "javascript:" is dropped. Called off the UI
     * thread, the call is posted to it. The callback gets the script's result.
     */
    public void evaluateJs(String script, ValueCallback<String> callback) {
        // A null script is ignored, and the callback is then never called.
        if (script == null) {
            return;
        }
        // Example: "javascript:foo()" becomes "foo()". The check is case-sensitive, so only the
        // exact lowercase prefix is stripped.
        String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, callback);
        } else {
            // post queues the call on the view's UI thread, and evaluateJavascript delivers its
            // result to the callback on that thread too.
            post(() -> evaluateJavascript(js, callback));
        }
    }
}
