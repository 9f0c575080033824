/*
 * A FrameLayout that can take every touch away from its children and can swallow taps on itself,
 * both switched on by XML attributes that default to false.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.iflytek.ultraplot.R.styleable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InterceptViewGroup extends FrameLayout {
    /**
     * While true, every event from the press on goes to this group's own onTouchEvent and children
     * get none; set mid-gesture through setShouldIntercept, it sends a child already receiving
     * events ACTION_CANCEL.
     */
    public boolean shouldIntercept;
    public boolean clickIntercept;

    public InterceptViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    public InterceptViewGroup(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    public InterceptViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, styleable.InterceptViewGroup, defStyle, 0);
        shouldIntercept = obtainStyledAttributes.getBoolean(styleable.InterceptViewGroup_ivg_should_intercept, false);
        clickIntercept = obtainStyledAttributes.getBoolean(styleable.InterceptViewGroup_ivg_click_intercept, false);
        obtainStyledAttributes.recycle();
        // Setting any click listener makes the view clickable, so taps on the group are consumed
        // instead of falling through to views behind it.
        if (clickIntercept) {
            // 空监听：仅用于消费点击事件
            setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return shouldIntercept || super.onInterceptTouchEvent(ev);
    }

    public final void setShouldIntercept(boolean should) {
        shouldIntercept = should;
    }
}
