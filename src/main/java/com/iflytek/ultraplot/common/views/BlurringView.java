/*
 * Draws a downsampled, blurred image of blurredView over its own area, then covers it with
 * overlayColor. Each onDraw first has prepareBitmaps resize the bitmaps and RenderScript
 * allocations when needed. The target is then drawn into the small inputBitmap, blurred into
 * outputBitmap, and drawn scaled back up at the target's offset. Detaching destroys the
 * RenderScript context and recycles the bitmaps, and attaching again recreates the script with the
 * stored radius.
 */
package com.iflytek.ultraplot.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.ultraplot.R.styleable;

/**
 * Draws another {@link android.view.View} or part of another {@link View} as a blurred image
 * over the content of this view.
 */
public class BlurringView extends View {
    public View blurredView;
    public int overlayColor;
    public int downsampleFactor;
    /**
     * Set when the downsample factor changes, which forces prepareBitmaps to rebuild even if the
     * size is unchanged.
     */
    public boolean bitmapsStale;
    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Bitmap inputBitmap;
    public Bitmap outputBitmap;
    public Allocation inputAllocation;
    public Allocation outputAllocation;
    public Canvas inputCanvas;
    /**
     * The blurredView size at the last rebuild, compared on every draw.
     */
    public int blurredWidth;
    public int blurredHeight;
    private int blurRadius = 15;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int defaultOverlayColor = Color.parseColor("#AAFFFFFF");
        // This must come before setBlurRadius, which calls into blurScript.
        initRenderScript(context);

        TypedArray a = context.obtainStyledAttributes(attrs, styleable.BlurringView);
        // Attributes are read by raw position 0 to 2 in the styleable array, so that order has to
        // match it.
        setBlurRadius(a.getInt(0, 15));
        setDownsampleFactor(a.getInt(1, 8));
        setOverlayColor(a.getColor(2, defaultOverlayColor));
        a.recycle();
    }

    /**
     * Needs the allocations from prepareBitmaps, and the blurred result ends up in outputBitmap.
     */
    public final void blur() {
        inputAllocation.copyFrom(inputBitmap);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);
    }

    public final void initRenderScript(Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(
                renderScript, Element.U8_4(renderScript));
    }

    public boolean prepareBitmaps() {
        // Throws if blurredView is null, which onDraw checks before calling this.
        int newWidth = blurredView.getWidth();
        int newHeight = blurredView.getHeight();

        if (inputCanvas == null || bitmapsStale ||
                blurredWidth != newWidth || blurredHeight != newHeight) {
            bitmapsStale = false;
            blurredWidth = newWidth;
            blurredHeight = newHeight;

            int scaledWidth = newWidth / downsampleFactor;
            int scaledHeight = newHeight / downsampleFactor;

            // These need to be MULTIPLE of 4
            scaledWidth = scaledWidth - (scaledWidth % 4) + 4;
            scaledHeight = scaledHeight - (scaledHeight % 4) + 4;

            // The bitmaps are reallocated only when the scaled size changes, while the canvas and
            // allocations below are rebuilt on every rebuild.
            if (outputBitmap == null || outputBitmap.getWidth() != scaledWidth ||
                    outputBitmap.getHeight() != scaledHeight) {
                inputBitmap = Bitmap.createBitmap(
                        scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (inputBitmap == null) {
                    return false;
                }

                outputBitmap = Bitmap.createBitmap(
                        scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (outputBitmap == null) {
                    return false;
                }
            }

            inputCanvas = new Canvas(inputBitmap);
            // The scale lets blurredView draw in its full-size coordinates and land shrunk in the
            // small bitmap.
            inputCanvas.scale(
                    1.0f / downsampleFactor,
                    1.0f / downsampleFactor);
            inputAllocation = Allocation.createFromBitmap(
                    renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
            outputAllocation = Allocation.createTyped(
                    renderScript, inputAllocation.getType());
        }

        return true;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (renderScript == null) {
            initRenderScript(getContext());
            // The new script does not know the old radius, so the stored value is applied again.
            blurScript.setRadius(blurRadius);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
        // Clearing the canvas makes the next prepareBitmaps rebuild the bitmaps after they are
        // recycled below.
        inputCanvas = null;
        if (inputBitmap != null) {
            inputBitmap.recycle();
            inputBitmap = null;
        }
        if (outputBitmap != null) {
            outputBitmap.recycle();
            outputBitmap = null;
        }
    }

    @Override
    public void onDraw(Canvas mCanvas) {
        super.onDraw(mCanvas);
        if (blurredView != null) {
            if (prepareBitmaps()) {
                if (blurredView.getBackground() != null
                        && blurredView.getBackground() instanceof ColorDrawable) {
                    // Filling with the target's solid background stops transparent areas from
                    // blurring toward clear pixels. Other backgrounds start from transparent.
                    inputBitmap.eraseColor(
                            ((ColorDrawable) blurredView.getBackground()).getColor());
                } else {
                    inputBitmap.eraseColor(0);
                }

                blurredView.draw(inputCanvas);
                blur();

                mCanvas.save();
                // Shifts by the difference between the two views' positions so the image lines up
                // with blurredView.
                mCanvas.translate(blurredView.getX() - getX(), blurredView.getY() - getY());
                // Scaling up undoes the downsampling, so a 136 px bitmap at factor 8 covers 1088
                // px.
                mCanvas.scale(downsampleFactor, downsampleFactor);
                mCanvas.drawBitmap(outputBitmap, 0, 0, null);
                mCanvas.restore();
            }
            // The overlay is drawn whenever a target is set, even if preparing the bitmaps failed.
            mCanvas.drawColor(overlayColor);
        }
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
        // The stored value survives detach, while the script itself is replaced on reattach.
        blurScript.setRadius(radius);
    }

    public void setBlurredView(View blurredView) {
        // This does not invalidate, so the new target appears at the next draw.
        this.blurredView = blurredView;
    }

    public void setDownsampleFactor(int factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }

        // Only a real change marks the bitmaps stale, which avoids a needless rebuild.
        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            bitmapsStale = true;
        }
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }
}
