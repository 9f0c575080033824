/*
 * Shows its children through a translucent, tinted and blurred layer. The constructor reads three
 * attributes into public fields and then calls applyBlur. On API 31 and later a RenderEffect blurs
 * the view's own rendering. On earlier releases the Blur helper library does the work instead.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import blur.Blur;

import com.iflytek.ultraplot.R.styleable;

public final class BlurView extends FrameLayout {

    public float blurAmount = 10f;
    public int blurColor = 0xFFFFFFFF;
    public float blurAlpha = 0.3f;

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // FrameLayout skips its own drawing by default, and this turns drawing back on for the
        // view.
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable.BlurView, defStyleAttr, 0);

        blurAmount = typedArray.getFloat(styleable.BlurView_bv_blurAmount, blurAmount);
        blurColor = typedArray.getColor(styleable.BlurView_bv_blurColor, blurColor);
        blurAlpha = typedArray.getFloat(styleable.BlurView_bv_blurAlpha, blurAlpha);

        typedArray.recycle();

        // The public fields are read only here, so changing them later takes effect only after
        // another call.
        applyBlur();
    }

    public final void applyBlur() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The same radius is used on both axes, and CLAMP extends the edge pixels so the
            // borders do not blur into transparency.
            RenderEffect blurEffect = RenderEffect.createBlurEffect(blurAmount, blurAmount, Shader.TileMode.CLAMP);
            setRenderEffect(blurEffect);

            setBackgroundColor(blurColor);
            // setAlpha fades the whole view, children included, so 0.3 leaves everything at 30%
            // opacity.
            setAlpha(blurAlpha);
        } else {
            // RenderEffect is unavailable before API 31, so blur through the helper library
            Blur.with(getContext())
                    .radius((int) blurAmount)
                    .color(blurColor)
                    .sampling(2)
                    .async()
                    .onto(this);

            setAlpha(blurAlpha);
        }
    }
}
