/*
 * Reacts to keyboard show and hide events on the editor's root view by shifting its bottom padding
 * by one status-bar height. When the keyboard hides, it also asks the owning editor activity to
 * clear edit-text focus. The view, the activity and the height are fixed at construction.
 */
package com.iflytek.ultraplot.function.one_day.activity;

import android.view.View;

import app.util2.KeyboardVisibilityObserver;

// 键盘显隐时调整根布局的底部内边距
public final class ImePaddingListener implements KeyboardVisibilityObserver.OnKeyboardVisibilityListener {
    public final View view;
    public final OneDayEditorActivity activity;
    public final int statusBarHeight;

    public ImePaddingListener(View view, OneDayEditorActivity activity, int statusBarHeight) {
        this.view = view;
        this.activity = activity;
        this.statusBarHeight = statusBarHeight;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, int keyboardHeight) {
        int bottom = view.getPaddingBottom();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int left = view.getPaddingLeft();

        if (!isVisible) {
            OneDayEditorActivity.onImeHidden(activity);
        }

        // Null means the padding is left alone. With statusBarHeight 60, a shown event at bottom
        // 60 gives 0 and a hidden event at bottom 0 gives 60. A second shown event at 0 or hidden
        // event at 60 changes nothing, and the value never goes negative.
        Integer newBottom = null;
        if (keyboardHeight > 0) {
            if (bottom >= statusBarHeight) {
                newBottom = bottom - statusBarHeight;
            }
        } else {
            if (bottom < statusBarHeight) {
                newBottom = bottom + statusBarHeight;
            }
        }

        if (newBottom != null) {
            view.setPadding(left, top, right, newBottom);
        }
    }
}
