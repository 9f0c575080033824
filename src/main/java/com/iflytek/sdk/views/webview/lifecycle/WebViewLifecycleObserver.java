/*
 * Ties a WebView's pause, resume and teardown to an androidx lifecycle. onPause and onResume pass
 * through to the view while it is alive, and onDestroy tears the view down once and then
 * unregisters the observer. destroyWebView sets destroyed and drops the shared webView reference
 * before any teardown step runs. Because of that, later callbacks and repeated destroy calls find
 * no view and return early.
 */
package com.iflytek.sdk.views.webview.lifecycle;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger2;

/**
 * 生命周期感知的 WebView 管理器
 * 自动处理生命周期同步，防止内存泄漏
 */
public final class WebViewLifecycleObserver implements DefaultLifecycleObserver {
    public static final Companion Companion = new Companion(null);
    /**
     * Cleared by destroyWebView so that this observer stops holding the view after teardown.
     */
    public WebView webView;
    /**
     * Set once and never cleared. After that, every callback returns without touching the view.
     */
    public boolean destroyed;

    public WebViewLifecycleObserver(WebView webView) {
        this.webView = webView;
    }

    public final void destroyWebView() {
        if (this.destroyed) {
            return;
        }
        // The flag is set before the null check, so an observer built with a null view is also
        // marked destroyed.
        this.destroyed = true;
        WebView wv = this.webView;
        if (wv == null) {
            return;
        }
        // The field is cleared before teardown, so an exception in the steps below still leaves no
        // reference held here.
        this.webView = null;
        try {
            wv.stopLoading();
            wv.loadUrl("about:blank");
            wv.clearHistory();
            wv.removeAllViews();
            // The view is detached from its parent before destroy, because WebView.destroy is
            // meant to run after the view has left the view system.
            ViewParent parent = wv.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(wv);
            }
            wv.destroy();
        } catch (Exception e) {
            Logger2.i("WebViewLifecycleObs", "destroy error: " + e.getMessage());
        }
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public void onDestroy(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        destroyWebView();
        // Unregistering after teardown keeps the lifecycle from holding on to this observer.
        owner.getLifecycle().removeObserver(this);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public void onPause(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        if (this.destroyed) {
            return;
        }
        WebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public void onResume(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        if (this.destroyed) {
            return;
        }
        WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $defaultConstructorMarker) {
            this();
        }
    }
}
