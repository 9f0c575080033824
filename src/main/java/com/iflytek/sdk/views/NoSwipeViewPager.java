/*
 * ViewPager whose swiping is off by default: both touch hooks return false until
 * setSwipeEnabled(true) is called. While off, the pager neither intercepts nor consumes touches.
 * Page changes then have to come through code rather than gestures.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public final class NoSwipeViewPager extends ViewPager {
    /**
     * Starts false, so a freshly inflated pager ignores swipes.
     */
    public boolean swipeEnabled;

    public NoSwipeViewPager(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent motionEvent) {
        // When disabled, returning false lets child views keep every touch.
        return this.swipeEnabled ? super.onInterceptTouchEvent(motionEvent) : false;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        return this.swipeEnabled ? super.onTouchEvent(motionEvent) : false;
    }

    public final void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

}
