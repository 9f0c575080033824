/*
 * Forces every non-GONE child to fill exactly this layout's padded area, ignoring the children's
 * own sizes, gravity and margins. onMeasure re-measures each child with EXACTLY specs built from
 * the incoming spec sizes, and onLayout places each one at the same padded rectangle, so children
 * overlap and later ones draw on top.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ExactSizeContainer extends FrameLayout {

    public ExactSizeContainer(Context context, AttributeSet attrs) {
        // Mask 4 makes the delegate use 0 for defStyleAttr while attrs is kept; bit 2 would
        // replace attrs with null.
        this(context, attrs, 0, 4, null);
    }

    public ExactSizeContainer(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ExactSizeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // Bounds are in this view's own coordinates, so width and height come from the edges and
        // children start at the padding.
        int width = right - left;
        int paddingRight = getPaddingRight();
        int height = bottom - top;
        int paddingBottom = getPaddingBottom();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != View.GONE) {
                childAt.layout(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call sets this view's own measured size first. The children are then measured
        // again with EXACTLY specs built from the incoming spec sizes minus the padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Math.max keeps the size at 0 when padding exceeds it; e.g. a 500px spec with 10px
        // padding on each side gives 480, while 15px on each side gives 0.
        int size = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        int size2 = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != View.GONE) {
                childAt.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size2, MeasureSpec.EXACTLY));
            }
        }
    }
}
