/*
 * Lays out its visible children at the top-left, inside the padding plus the border width, and
 * draws a rounded background behind them. The background is either a solid colour or a linear
 * gradient. The children are clipped to the same rounded shape, and a border is stroked over them.
 * onMeasure sizes the group to its widest and tallest child plus padding and twice the border.
 * onLayout gives every visible child the same origin, so children overlap. dispatchDraw rebuilds
 * the path from rect and radii on every frame, with radii filled by updateRadii from the
 * roundedCorners bit mask. onSizeChanged installs the gradient shader on bgPaint, which
 * dispatchDraw later paints with.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import kotlin.collections.ArraysKt;

import com.iflytek.ultraplot.R.styleable;

import app.util2.ResUtils;

public final class CustomRoundViewGroup extends ViewGroup {

    public static final Companion companion = new Companion();
    public float cornerRadius;
    /**
     * Holds the border width in pixels as a float, used for the stroke and the inset; borderWidth
     * keeps the same value truncated to int for measuring and layout.
     */
    public float borderWidthDp;
    public int borderColor;

    /**
     * Bit mask of rounded corners (see updateRadii); the default 15 rounds all four.
     */
    public int roundedCorners;
    public final Path path = new Path();
    public final RectF rect = new RectF();
    public final float[] radii = new float[8];
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int borderWidth;
    public int backgroundColor;
    public int gradientStartColor;
    public int gradientEndColor;
    public int gradientAngle;

    public final float dpToPx(float dp) {
        return ResUtils.dpToPx(dp);
    }

    public CustomRoundViewGroup(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomRoundViewGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        cornerRadius = dpToPx(0.0f);
        borderWidthDp = dpToPx(0.0f);
        roundedCorners = 15;

        this.borderPaint.setStyle(Paint.Style.STROKE);

        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, styleable.CustomRoundViewGroup);

            // XML dimensions are already resolved to pixels, whereas setCornerRadius and
            // setBorderWidth pass their argument through dpToPx.
            this.cornerRadius = obtainStyledAttributes.getDimension(styleable.CustomRoundViewGroup_crvg_cornerRadius, this.cornerRadius);
            float dimension = obtainStyledAttributes.getDimension(styleable.CustomRoundViewGroup_crvg_borderWidth, this.borderWidthDp);
            this.borderWidthDp = dimension;

            // The value is truncated, so a 2.75 px border offsets children by 2 px while the
            // stroke is still drawn 2.75 px wide.
            this.borderWidth = (int) dimension;

            this.borderColor = obtainStyledAttributes.getColor(styleable.CustomRoundViewGroup_crvg_borderColor, this.borderColor);
            this.roundedCorners = obtainStyledAttributes.getInt(styleable.CustomRoundViewGroup_crvg_roundedCorners, 15);
            this.backgroundColor = obtainStyledAttributes.getColor(styleable.CustomRoundViewGroup_crvg_backgroundColor, this.backgroundColor);
            this.gradientStartColor = obtainStyledAttributes.getColor(styleable.CustomRoundViewGroup_crvg_gradientStartColor, this.gradientStartColor);
            this.gradientEndColor = obtainStyledAttributes.getColor(styleable.CustomRoundViewGroup_crvg_gradientEndColor, this.gradientEndColor);
            this.gradientAngle = obtainStyledAttributes.getInt(styleable.CustomRoundViewGroup_crvg_gradientAngle, this.gradientAngle);
            obtainStyledAttributes.recycle();
        }

        // Clears the ViewGroup's willNotDraw flag so the framework treats this group as drawing
        // its own content.
        setWillNotDraw(false);
    }

    public final void setCornerRadius(float f) {
        this.cornerRadius = dpToPx(f);
        invalidate();
    }

    public final void setBorderWidth(float f) {
        float dpToPx = dpToPx(f);
        this.borderWidthDp = dpToPx;

        this.borderWidth = (int) dpToPx;

        // Border width changes the measured size and the child offset, so a new layout pass is
        // needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public final void setBorderColor(int i) {
        this.borderColor = i;
        invalidate();
    }

    public final void setRoundedCorners(int i) {
        this.roundedCorners = i;
        invalidate();
    }

    /**
     * Setting a solid colour clears both gradient colours and the shader, so dispatchDraw takes
     * its solid-colour branch from then on.
     */
    public final void setBackgroundColorCust(int i) {
        this.backgroundColor = i;

        this.gradientEndColor = 0;
        this.gradientStartColor = 0;
        this.bgPaint.setShader(null);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int i) {
        setBackgroundColorCust(i);
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        // Every visible child is placed at the same origin, offset only by padding and border;
        // child margins do not shift the position.
        for (int i5 = 0; i5 < getChildCount(); i5++) {
            View childAt = getChildAt(i5);
            // Gone children take no space.
            if (childAt.getVisibility() != View.GONE) {
                int paddingLeft = getPaddingLeft() + this.borderWidth;
                int paddingTop = getPaddingTop() + this.borderWidth;
                childAt.layout(
                        paddingLeft, paddingTop,
                        paddingLeft + childAt.getMeasuredWidth(),
                        paddingTop + childAt.getMeasuredHeight());
            }
        }
    }

    @Override
    public void onMeasure(int i, int i2) {
        int childCount = getChildCount();
        int i3 = 0;
        int i4 = 0;

        for (int i5 = 0; i5 < childCount; i5++) {
            View childAt = getChildAt(i5);
            if (childAt.getVisibility() != View.GONE) {
                // measureChildWithMargins subtracts this group's padding and the child's margins
                // from the parent spec, but not the border.
                measureChildWithMargins(childAt, i, 0, i2, 0);
                i3 = Math.max(i3, childAt.getMeasuredWidth());
                i4 = Math.max(i4, childAt.getMeasuredHeight());
            }

        }

        int mode = MeasureSpec.getMode(i);

        int i6 = 0;
        int size = MeasureSpec.getSize(i);

        int mode2 = MeasureSpec.getMode(i2);
        int size2 = MeasureSpec.getSize(i2);

        // Integer.MIN_VALUE is AT_MOST, 0 is UNSPECIFIED and 1073741824 is EXACTLY. For example, a
        // widest child of 100 with padding 8+8 and a border of 2 gives 120; under AT_MOST 110 the
        // result is 110, under EXACTLY 300 it is 300, and any other mode gives 0.
        int i7 = mode != Integer.MIN_VALUE ? mode != 0 ? mode == 1073741824 ? size : 0 : (((i3 + getPaddingLeft()) + getPaddingRight()) + (this.borderWidth * 2)) : Math.min((((i3 + getPaddingLeft()) + getPaddingRight()) + (this.borderWidth * 2)), size);

        // Height follows the same three cases, using the tallest child, the top and bottom
        // padding, and twice the border.
        if (mode2 != Integer.MIN_VALUE) {

            if (mode2 != 0) {

                if (mode2 == 1073741824) {
                    i6 = size2;
                }
            } else {

                i6 = ((i4 + getPaddingTop()) + getPaddingBottom()) + (this.borderWidth * 2);
            }
        } else {

            i6 = Math.min(((i4 + getPaddingTop()) + getPaddingBottom()) + (this.borderWidth * 2), size2);
        }

        setMeasuredDimension(i7, i6);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        this.path.reset();
        RectF rectF = this.rect;
        float f = this.borderWidthDp;
        // The outline is inset by half the stroke so the whole border falls inside the view
        // bounds.
        rectF.set(f / 2.0f, f / 2.0f, getWidth() - (this.borderWidthDp / 2.0f), getHeight() - (this.borderWidthDp / 2.0f));
        updateRadii();

        this.path.addRoundRect(this.rect, this.radii, Path.Direction.CW);

        canvas.save();

        // A gradient shader is already set on bgPaint when both gradient colors are present.
        boolean z = (this.gradientStartColor == 0 || this.gradientEndColor == 0) ? false : true;
        // With no gradient and a background colour of 0, the background fill is skipped entirely.
        if (this.backgroundColor != 0 || z) {

            if (!z) {

                this.bgPaint.setShader(null);
                this.bgPaint.setColor(this.backgroundColor);
            }

            canvas.drawPath(this.path, this.bgPaint);
        }

        // The clip is applied after the background and before the children, so children are drawn
        // only inside the rounded shape.
        canvas.clipPath(this.path);

        super.dispatchDraw(canvas);

        // Restoring before the border keeps the stroke unclipped and draws it on top of the
        // children.
        canvas.restore();

        if (this.borderWidthDp > 0.0f) {

            this.borderPaint.setColor(this.borderColor);
            this.borderPaint.setStrokeWidth(this.borderWidthDp);

            canvas.drawPath(this.path, this.borderPaint);
        }
    }

    // Bits 1, 2, 4 and 8 select the top-left, top-right, bottom-right and bottom-left corners.
    public final void updateRadii() {
        // Clearing all eight values first makes any corner whose bit is off square; for example,
        // roundedCorners 5 (1|4) rounds only the top-left and bottom-right corners.
        ArraysKt.fill(this.radii, 0.0f, 0, this.radii.length);
        if ((this.roundedCorners & 1) != 0) {
            float f = this.cornerRadius;
            float[] fArr = this.radii;
            fArr[0] = f;
            fArr[1] = f;
        }
        if ((this.roundedCorners & 2) != 0) {
            float f2 = this.cornerRadius;
            float[] fArr2 = this.radii;
            fArr2[2] = f2;
            fArr2[3] = f2;
        }
        if ((this.roundedCorners & 4) != 0) {
            float f3 = this.cornerRadius;
            float[] fArr3 = this.radii;
            fArr3[4] = f3;
            fArr3[5] = f3;
        }
        if ((this.roundedCorners & 8) != 0) {
            float f4 = this.cornerRadius;
            float[] fArr4 = this.radii;
            fArr4[6] = f4;
            fArr4[7] = f4;
        }
    }

    @Override
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // The shader depends on the view size, so it is rebuilt here whenever the size changes and
        // both gradient colours are set.
        if (this.gradientStartColor != 0 && this.gradientEndColor != 0) {

            createGradient(i, i2);
        }
    }

    /**
     * Installs the new shader on bgPaint as a side effect and also returns it.
     */
    public final Shader createGradient(int i, int i2) {
        float[] fArrGradientCoords = gradientCoords(i, i2);

        LinearGradient linearGradient = new LinearGradient(
                fArrGradientCoords[0],
                fArrGradientCoords[1],
                fArrGradientCoords[2],
                fArrGradientCoords[3],
                this.gradientStartColor,
                this.gradientEndColor,
                Shader.TileMode.CLAMP);
        this.bgPaint.setShader(linearGradient);
        return linearGradient;
    }


    // Start and end points of a line through the centre at the gradient angle, spanning the diagonal.
    public final float[] gradientCoords(int i, int i2) {
        // Example: angle 0 on a 200x100 view gives a half-diagonal of about 111.8, so the line
        // runs from (-11.8, 50) to (211.8, 50). Angle 90 runs from (100, -61.8) to (100, 161.8),
        // top to bottom, because screen y grows downward.
        double dRadians = Math.toRadians(this.gradientAngle);

        float fCos = (float) Math.cos(dRadians);
        float fSin = (float) Math.sin(dRadians);
        float f = i / 2.0f;
        float f2 = i2 / 2.0f;

        float fHypot = ((float) Math.hypot(i, i2)) / 2.0f;

        float f3 = fCos * fHypot;
        float f4 = fHypot * fSin;
        return new float[]{f - f3, f2 - f4, f + f3, f2 + f4};
    }



    @Override
    public MarginLayoutParams generateDefaultLayoutParams() {
        // Margin params are needed by measureChildWithMargins.
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    public MarginLayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new MarginLayoutParams(getContext(), attributeSet);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting params that are not MarginLayoutParams makes addView convert them through
        // generateLayoutParams(LayoutParams) below.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected MarginLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are copied when present; otherwise only the width and height carry over.
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
