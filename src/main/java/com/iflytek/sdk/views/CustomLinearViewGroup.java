/*
 * A flow layout places visible children left to right and starts a new row when the next child
 * would pass the right padding edge. onMeasure walks the children to sum row widths and heights
 * with the configured spacings. onLayout repeats the walk with the measured sizes to position each
 * child. GONE children are skipped in both passes and take no space.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ultraplot.R.styleable;

/**
 * 自定义 ViewGroup：水平优先排列，超出容器宽度时自动换行。
 */
public final class CustomLinearViewGroup extends ViewGroup {
    /**
     * Gap in pixels between neighbours on a row; verticalSpacing is the gap between rows, and both
     * default to 0.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public CustomLinearViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable.CustomLinearViewGroup);

        this.horizontalSpacing = typedArray.getDimensionPixelSize(styleable.CustomLinearViewGroup_clvg_horizontalSpacing, 0);
        this.verticalSpacing = typedArray.getDimensionPixelSize(styleable.CustomLinearViewGroup_clvg_verticalSpacing, 0);
        typedArray.recycle();
    }

    public CustomLinearViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int maxLineWidth = 0;
        int totalWidth = 0;
        int totalHeight = 0;
        int currentLineWidth = 0;
        int currentLineHeight = 0;
        int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // measureChild combines the parent specs, this view's padding and the child's layout
            // size.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (currentLineWidth + childWidth + horizontalSpacing > contentWidth && currentLineWidth > 0) {
                maxLineWidth = Math.max(maxLineWidth, currentLineWidth);
                // Each finished line adds its tallest child plus the gap before the next line.
                totalHeight += currentLineHeight + verticalSpacing;
                currentLineWidth = childWidth;
                currentLineHeight = childHeight;
            } else {
                currentLineWidth += (currentLineWidth > 0 ? horizontalSpacing : 0) + childWidth;
                currentLineHeight = Math.max(currentLineHeight, childHeight);
            }
        }

        // The last line counts only the gaps between its children, as every other line does.
        totalWidth = Math.max(maxLineWidth, currentLineWidth) + getPaddingLeft() + getPaddingRight();
        // The last line's height is added here because the loop adds a line's height only when it
        // wraps.
        totalHeight += currentLineHeight + getPaddingTop() + getPaddingBottom();

        // Unless the width is EXACTLY, the view shrinks to its widest line without exceeding the
        // offered size; height is the content total unless EXACTLY, even under AT_MOST.
        int measuredWidth = widthMode != MeasureSpec.EXACTLY ? kotlin.ranges.RangesKt.coerceAtMost(totalWidth, widthSize) : widthSize;
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : totalHeight;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int currentLeft = paddingLeft;
        int currentTop = paddingTop;
        int maxLineHeight = 0;
        int rightBound = getWidth() - getPaddingRight();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // A new row starts when the child would pass the right edge and the row isn't empty;
            // the first child on a row is placed even if it overflows.
            if (currentLeft + childWidth > rightBound && currentLeft > getPaddingLeft()) {
                currentLeft = getPaddingLeft();
                currentTop += maxLineHeight + verticalSpacing;
                maxLineHeight = 0;
            }

            child.layout(currentLeft, currentTop, currentLeft + childWidth, currentTop + childHeight);

            // currentLeft already includes the gap before the next child, so the wrap test above
            // counts that gap.
            currentLeft += childWidth + horizontalSpacing;
            maxLineHeight = Math.max(maxLineHeight, childHeight);
        }
    }
}
