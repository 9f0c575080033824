// Stand-in for the AgentWeb WebView wrapper library, not the app's code.
package com.just.agentweb;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Runs scripts in the page through evaluateJavascript, on the main thread.
 */
public final class JsAccessEntrace {

    private final WebView webView;

    JsAccessEntrace(WebView webView) {
        this.webView = webView;
    }

    public void callJs(String js) {
        callJs(js, null);
    }

    /** The callback, if given, gets the script's result as JSON text. */
    public void callJs(final String js, final ValueCallback<String> callback) {
        if (js == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, callback);
        } else {
            webView.post(() -> webView.evaluateJavascript(js, callback));
        }
    }
}
