// Stand-in for the AgentWeb WebView wrapper library, not the app's code.
package com.just.agentweb;

import android.webkit.WebView;

/**
 * Gives access to the WebView that AgentWeb made.
 */
public final class WebCreator {

    private final WebView webView;

    WebCreator(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
