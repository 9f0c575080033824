/*
 * Logs page loading events and load errors for a WebView and forwards page start, page finish and
 * URL override decisions to an optional PageEventListener. Start and finish events are logged and
 * then passed on; error callbacks only log a null-safe summary. A listener can claim a navigation
 * by returning true from shouldOverrideUrlLoading2, and otherwise WebView's default handling
 * applies. Every SSL error cancels the load.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.DefaultConstructorMarker;

import logging.Logger2;

public class BaseWebViewClient extends WebViewClient {

    public static final WebViewClientCompanion companion = new WebViewClientCompanion(null);
    
    public PageEventListener pageListener;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger2.info("BaseWebViewClient", "onPageFinished: " + url);
        PageEventListener listener = pageListener;
        if (listener != null) {
            listener.onPageFinished2(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger2.info("BaseWebViewClient", "onPageStarted: " + url);
        PageEventListener listener = pageListener;
        if (listener != null) {
            listener.onPageStarted2(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Null error or request parts fall back to code 0, an empty description and an empty URL,
        // so the log line is always built.
        int errorCode = error != null ? error.getErrorCode() : 0;
        CharSequence desc = error != null ? error.getDescription() : null;
        String errorDesc = desc != null ? desc.toString() : "";
        Uri urlUri = request != null ? request.getUrl() : null;
        String url = urlUri != null ? urlUri.toString() : "";

        Logger2.error("BaseWebViewClient", "onReceivedError: code=" + errorCode + ", desc=" + errorDesc + ", url=" + url);

        if (request != null) {
            request.isForMainFrame();
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // A null response is logged as statusCode=0.
        int statusCode = errorResponse != null ? errorResponse.getStatusCode() : 0;
        Uri urlUri = request != null ? request.getUrl() : null;
        String url = urlUri != null ? urlUri.toString() : "";

        Logger2.error("BaseWebViewClient", "onReceivedHttpError: statusCode=" + statusCode + ", url=" + url);

        if (request != null) {
            request.isForMainFrame();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger2.error("BaseWebViewClient", "onReceivedSslError: " + (error != null ? error.toString() : null));
        if (handler != null) {
            // Cancelling stops the request that hit the SSL error; the super method is not called.
            handler.cancel();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri urlUri = request != null ? request.getUrl() : null;
        if (urlUri != null) {
            urlUri.toString();
        }
        // Returning the default response lets the WebView load every resource itself.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri urlUri = request != null ? request.getUrl() : null;
        String url = urlUri != null ? urlUri.toString() : null;
        Logger2.info("BaseWebViewClient", "shouldOverrideUrlLoading: " + url);
        
        PageEventListener listener = pageListener;
        if (listener != null) {
            // A true answer from the listener claims the navigation so the WebView does not load
            // it; false falls through to the default handling.
            if (listener.shouldOverrideUrlLoading2(view, url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
    
    /**
     * Replaces any earlier listener; null stops all forwarding.
     */
    public final void setPageListener(PageEventListener listener) {
        this.pageListener = listener;
    }

    public interface PageEventListener {
        void onPageFinished2(WebView view, String url);

        void onPageStarted2(WebView view, String url, Bitmap favicon);

        boolean shouldOverrideUrlLoading2(WebView view, String url);

        /**
         * Static helpers matching the fallback behaviour: onPageStarted3 does nothing and
         * shouldOverrideUrlLoading3 returns false, leaving loading to the WebView.
         */
        final class PageEventListenerDefaults {
            public static void onPageStarted3(PageEventListener listener, WebView webView, String url, Bitmap favicon) {
            }

            public static boolean shouldOverrideUrlLoading3(PageEventListener listener, WebView webView, String url) {
                return false;
            }
        }
    }

    public static final class WebViewClientCompanion {
        public WebViewClientCompanion() {}
        public WebViewClientCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
