/*
 * Funnels both pull-to-refresh and setRefreshing into one flag, uiVisible. notifyUiVisible updates
 * that flag and reports it only when it changes. The caller's OnRefreshListener is stored rather
 * than installed, and is called from the wrapper that the constructor installs.
 */
package com.iflytek.ultraplot.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * SwipeRefreshLayout that reports when its refresh spinner shows or hides, whether the change
 * came from setRefreshing or from the user's pull, so a page can hide its empty view under the
 * spinner. The listener is told only about real changes.
 */
public class RefreshUiStateSwipeRefreshLayout extends SwipeRefreshLayout {
    private Function1<? super Boolean, Unit> onRefreshUiVisibleChanged;
    private OnRefreshListener refreshListener;
    private boolean uiVisible;

    public RefreshUiStateSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshUiStateSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the superclass directly because the override below only stores the listener, so
        // this wrapper stays installed for the view's lifetime.
        super.setOnRefreshListener(() -> {
            // the user pulled: the spinner is showing now
            notifyUiVisible(true);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });
    }

    public void setOnRefreshUiVisibleChanged(Function1<? super Boolean, Unit> listener) {
        this.onRefreshUiVisibleChanged = listener;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // uiVisible starts false, so an initial setRefreshing(false) reports nothing, and
        // setRefreshing(true) right after a pull reports nothing either.
        notifyUiVisible(refreshing);
    }

    private void notifyUiVisible(boolean visible) {
        if (visible == uiVisible) {
            return;
        }
        uiVisible = visible;
        Function1<? super Boolean, Unit> listener = onRefreshUiVisibleChanged;
        if (listener != null) {
            listener.invoke(visible);
        }
    }
}
