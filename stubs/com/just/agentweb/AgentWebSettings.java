// Stand-in for the AgentWeb WebView wrapper library, not the app's code.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Gives access to the WebView's settings.
 */
public final class AgentWebSettings {

    private final WebView webView;

    AgentWebSettings(WebView webView) {
        this.webView = webView;
    }

    public WebSettings getWebSettings() {
        return webView.getSettings();
    }
}
