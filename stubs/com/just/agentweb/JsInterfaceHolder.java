// Stand-in for the AgentWeb WebView wrapper library, not the app's code.
package com.just.agentweb;

import android.webkit.WebView;

/**
 * Registers Java objects that page scripts can call.
 */
public final class JsInterfaceHolder {

    private final WebView webView;

    JsInterfaceHolder(WebView webView) {
        this.webView = webView;
    }

    /** Registers the object under the name; a null object is skipped. */
    public JsInterfaceHolder addJavaObject(String name, Object object) {
        if (object != null) {
            webView.addJavascriptInterface(object, name);
        }
        return this;
    }
}
