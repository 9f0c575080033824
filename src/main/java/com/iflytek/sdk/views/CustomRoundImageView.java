/*
 * Draws its image clipped to either a circle or a rectangle whose four corners each have their own
 * radius, then strokes an optional border along the same outline. The constructor reads XML
 * attributes once, and the setters change the shape fields and invalidate the view. onDraw
 * rebuilds the shared path and rect on every frame, clips to them, lets AppCompatImageView draw
 * the image and restores the canvas. It then calls drawBorder, which overwrites the same path and
 * rect with an outline inset by half the stroke width.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.iflytek.ultraplot.R.styleable;

public final class CustomRoundImageView extends AppCompatImageView {

    public static final Companion companion = new Companion();
    public boolean roundAsCircle;
    public float borderWidth;
    public int borderColor;
    public float cornerTopLeft;
    public float cornerTopRight;
    public float cornerBottomLeft;
    public float cornerBottomRight;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint clearPaint;
    /**
     * Both onDraw and drawBorder reuse this path and the rect below, so each one resets or re-sets
     * them before use instead of allocating on every frame.
     */
    public final Path path = new Path();
    public final RectF rect = new RectF();

    public CustomRoundImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomRoundImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clearPaint.setStyle(Paint.Style.FILL);
        this.clearPaint.setColor(Color.WHITE);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        if (attributeSet != null) {
            readAttributes(attributeSet);
        }

        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public final void readAttributes(AttributeSet attributeSet) {
        // The TypedArray must be recycled, so the finally block returns it even if a read throws.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, styleable.CustomRoundImageView);
        try {
            // Individual corners fall back to the shared corner radius.
            float cornerRadius = obtainStyledAttributes.getDimension(styleable.CustomRoundImageView_criv_cornerRadius, 0.0f);
            // For example, cornerRadius 8dp with only cornerTopLeft 16dp set gives a top-left
            // radius of 16dp and 8dp for the other three corners, all in pixels.
            this.cornerTopLeft = obtainStyledAttributes.getDimension(styleable.CustomRoundImageView_criv_cornerTopLeft, cornerRadius);
            this.cornerTopRight = obtainStyledAttributes.getDimension(styleable.CustomRoundImageView_criv_cornerTopRight, cornerRadius);
            this.cornerBottomLeft = obtainStyledAttributes.getDimension(styleable.CustomRoundImageView_criv_cornerBottomLeft, cornerRadius);
            this.cornerBottomRight = obtainStyledAttributes.getDimension(styleable.CustomRoundImageView_criv_cornerBottomRight, cornerRadius);
            this.borderWidth = obtainStyledAttributes.getDimension(styleable.CustomRoundImageView_criv_borderWidth, 0.0f);
            // A default of 0 is fully transparent, so drawBorder draws nothing unless a colour is
            // given.
            this.borderColor = obtainStyledAttributes.getColor(styleable.CustomRoundImageView_criv_borderColor, 0);
            this.roundAsCircle = obtainStyledAttributes.getBoolean(styleable.CustomRoundImageView_criv_roundAsCircle, false);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * This overwrites all four per-corner radii, including any set separately in XML.
     */
    public final void setCornerRadius(float f) {
        this.cornerTopLeft = f;
        this.cornerTopRight = f;
        this.cornerBottomLeft = f;
        this.cornerBottomRight = f;
        invalidate();
    }

    public final void setBorderWidth(float f) {
        this.borderWidth = f;
        invalidate();
    }

    public final void setBorderColor(int i) {
        this.borderColor = i;
        invalidate();
    }

    public final void setRoundAsCircle(boolean z) {
        this.roundAsCircle = z;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int saveCount = canvas.save();

        this.path.reset();
        this.rect.set(0.0f, 0.0f, getWidth(), getHeight());
        if (this.roundAsCircle) {
            // The circle uses half the shorter side as its radius, so a 200x100 view gets a circle
            // of radius 50 centred at (100, 50), and everything outside it is clipped.
            float min = Math.min(getWidth(), getHeight()) / 2.0f;
            this.path.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, min, Path.Direction.CW);
        } else {
            float f = this.cornerTopLeft;
            float f2 = this.cornerTopRight;
            float f3 = this.cornerBottomRight;
            float f4 = this.cornerBottomLeft;
            // addRoundRect takes x/y radius pairs clockwise from the top-left corner, so
            // bottom-right (f3) must come before bottom-left (f4).
            this.path.addRoundRect(this.rect, new float[]{f, f, f2, f2, f3, f3, f4, f4}, Path.Direction.CW);
        }
        canvas.clipPath(this.path);
        super.onDraw(canvas);

        // The clip is restored before the border is drawn, so the stroke is not cut by the image
        // outline.
        canvas.restoreToCount(saveCount);

        drawBorder(canvas);
    }

    public final void drawBorder(Canvas canvas) {
        // A border is drawn only when the width is positive and the colour is not 0.
        if (this.borderWidth <= 0.0f || this.borderColor == 0) {
            return;
        }

        this.borderPaint.setStrokeWidth(this.borderWidth);
        this.borderPaint.setColor(this.borderColor);

        // The stroke is inset by half its width so it stays inside the view bounds.
        this.path.reset();
        if (this.roundAsCircle) {
            float min = Math.min(getWidth(), getHeight()) / 2.0f;
            float f = this.borderWidth / 2.0f;
            // With a 100x100 view and a 4 px border, the radius is 48, so the stroke covers radii
            // 46 to 50 and its outer edge meets the view edge.
            this.path.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, min - f, Path.Direction.CW);
        } else {
            float f2 = this.borderWidth / 2.0f;
            this.rect.set(f2, f2, getWidth() - f2, getHeight() - f2);
            float f3 = this.cornerTopLeft;
            float f4 = this.cornerTopRight;
            float f5 = this.cornerBottomRight;
            float f6 = this.cornerBottomLeft;
            // Each corner radius shrinks by half the stroke so the inset curve runs parallel to
            // the image's corner; a 12 px corner with a 4 px border gives 10.
            float[] fArr = {f3 - f2, f3 - f2, f4 - f2, f4 - f2, f5 - f2, f5 - f2, f6 - f2, f6 - f2};
            this.path.addRoundRect(this.rect, fArr, Path.Direction.CW);
        }

        canvas.drawPath(this.path, this.borderPaint);
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
