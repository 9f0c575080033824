/*
 * Edit text that negotiates vertical drags with its parent. On touch it claims the gesture while
 * its content overflows and otherwise lets the parent intercept. On scroll it claims the gesture
 * only while it is between its top and bottom. Selection changes go to an optional listener as a
 * (start, end) pair, and the maximum length is set through EditTextUtils.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import app.util2.Consumer2;
import app.util2.EditTextUtils;

import logging.Logger2;

public class ScrollEditText extends AppCompatEditText {
    public boolean atTop = true;
    public boolean atBottom = false;

    public Consumer2<Pair<Integer, Integer>> selectionListener;

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Estimates content height as line count × line height and compares it with getMaxHeight,
     * using the view height when getMaxHeight is negative. Example: 5 lines × 40 = 200 against a
     * max of 200 gives 201 > 200, which counts as overflow. Returns false while there is no
     * layout.
     */
    public final boolean hasVerticalOverflow() {
        Layout layout = getLayout();
        if (layout == null) return false;
        int scrollY = getScrollY();
        int contentHeight = layout.getLineCount() * getLineHeight();
        int viewHeight = getHeight();
        int maxHeight = getMaxHeight();
        if (maxHeight < 0) maxHeight = viewHeight;
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // Expects MarginLayoutParams; the margins are read only for the log line.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        Logger2.debug("canScrollVertically", "viewHeight:" + viewHeight + " contentHeight:" + contentHeight + " maxHeight:" + maxHeight + " paddingTop:" + paddingTop + " paddingBottom:" + paddingBottom + " marginTop:" + lp.topMargin + " marginBottom:" + lp.bottomMargin);
        // 只要内容高度超过最大高度，就允许滚动
        return contentHeight + 1 > maxHeight;

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 检测是否滚动到顶部或底部
        atTop = !(t != 0);
        // At the top (t == 0) or the bottom the parent may intercept, so a drag past either edge
        // can move the parent instead.
        atBottom = !canScrollVertically(1);
        // 根据滚动位置决定是否拦截事件
        getParent().requestDisallowInterceptTouchEvent(!atTop && !atBottom);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionListener != null) {
            // Fires on every change, including plain cursor moves where start equals end.
            selectionListener.accept(new Pair<>(selStart, selEnd));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked on every touch event before the text view handles it.
        if (hasVerticalOverflow()) {
            getParent().requestDisallowInterceptTouchEvent(true); // 有内容可滚动，拦截事件到本View
        } else {
            getParent().requestDisallowInterceptTouchEvent(false); // 无内容可滚动，父控件可拦截
        }

        return super.onTouchEvent(event);
    }

    public void setMaxLength(int maxLength) {
        // Delegates to EditTextUtils.
        EditTextUtils.setMaxLength(this, maxLength);
    }

    public void setOnSelectionChangedListener(Consumer2<Pair<Integer, Integer>> listener) {
        this.selectionListener = listener;
    }

}
