/*
 * An image view that clips its drawing to a rounded rectangle and, when given a positive ratio,
 * sets its height from its width. The radius comes from a styled attribute at construction or from
 * setCorner in dp. onSizeChanged and setCorner both rebuild the shared clip path from the current
 * bounds, and onDraw applies it only for a positive radius.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.iflytek.ultraplot.R;

import app.util2.ResUtils;

public final class RadiusImage extends AppCompatImageView {

    public static final Companion companion = new Companion();
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();

    public double imageRatio;
    public float corner;

    public RadiusImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray it = context.obtainStyledAttributes(attrs, R.styleable.RadiusImage, defStyle, 0);
        // The fallback of 10 is used as raw pixels, while setCorner converts its argument from dp.
        corner = it.getDimension(R.styleable.RadiusImage_riv_corner, 10.0f);
        it.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (corner > 0.0f) {
            // Clipping before the superclass draws makes the image itself follow the rounded
            // outline.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    // With a positive ratio the height is derived from the measured width.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Width 300 with ratio 1.5 gives height 200.
        setMeasuredDimension(width, imageRatio > 0.0d ? applyRatio(width) : height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0.0f, 0.0f, w, h);
        clipPath.reset();
        clipPath.addRoundRect(bounds, corner, corner, Path.Direction.CW);
    }

    public final int applyRatio(int width) {
        // The cast truncates, so 301 / 1.5 = 200.67 becomes 200.
        return (int) (width / imageRatio);
    }

    public final void setCorner(float value) {
        corner = ResUtils.dpToPx(value);
        clipPath.reset();
        // Before the first layout the bounds are empty, so onSizeChanged rebuilds this path once a
        // size is known.
        clipPath.addRoundRect(bounds, corner, corner, Path.Direction.CW);
        invalidate();
    }

    public final void setImageRatio(double value) {
        imageRatio = value;
        // A new ratio changes the measured height, so a fresh measure pass is needed.
        requestLayout();
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
