/*
 * Keeps the colour as hue, saturation, brightness and a separate opacity, and draws everything
 * from those four fields. onSizeChanged lays out three stacked rectangles that share the same
 * horizontal extent. onTouchEvent uses partAt to choose a part on touch-down, then sends every
 * down and move to pick, which updates a field, redraws and notifies the listener. onDraw rebuilds
 * the gradients each frame from the current hue and colour, then places each thumb by inverting
 * pick's mapping.
 */
package com.iflytek.ultraplot.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import app.res.StyleableRes;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Colour picker: a saturation/brightness panel on top, a hue bar and an opacity bar below it.
 * Touching a part picks from it; every pick reports the colour as "#RRGGBB" and the opacity in
 * 0..1 to the listener. setColor/setAlpha move the thumbs without reporting.
 * Note: setAlpha/getAlpha are the picked opacity, not the view's own transparency.
 */
public class ColorPickerView extends View {
    /**
     * Part codes returned by partAt and kept in touchPart; PART_NONE means the touch belongs to no
     * part and is not handled.
     */
    private static final int PART_NONE = 0;
    private static final int PART_PANEL = 1;
    private static final int PART_HUE = 2;
    private static final int PART_ALPHA = 3;

    /**
     * Sizes in pixels, read from the cpv_ attributes with dp defaults; together they fix the
     * vertical stack of panel, gap, hue bar, gap and opacity bar.
     */
    private final float panelHeight;
    private final float hueBarHeight;
    private final float alphaBarHeight;
    private final float gapHeight;
    private final float thumbRadius;
    private final float hueThumbRadius;
    private final float alphaThumbRadius;
    private final float cornerRadius;
    private final int borderColor;
    private final float borderWidth;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF panelRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();

    /**
     * Hue is in degrees in 0..<360; saturation, brightness and pickedAlpha are in 0..1. Thumbs are
     * drawn from these values, not from stored positions.
     */
    private float hue = 0f;
    private float saturation = 1f;
    private float brightness = 1f;
    private float pickedAlpha = 1f;
    /**
     * Set on ACTION_DOWN and held until up or cancel, so one gesture edits only one part.
     */
    private int touchPart = PART_NONE;
    private Function2<? super String, ? super Float, Unit> onColorChangedListener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are dp converted to pixels; for example, at density 2 the panel defaults to 320
        // px high.
        float d = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.ColorPickerView, defStyleAttr, 0);
        panelHeight = a.getDimension(StyleableRes.ColorPickerView_cpv_panelHeight, 160 * d);
        hueBarHeight = a.getDimension(StyleableRes.ColorPickerView_cpv_hueBarHeight, 12 * d);
        alphaBarHeight = a.getDimension(StyleableRes.ColorPickerView_cpv_alphaBarHeight, 12 * d);
        gapHeight = a.getDimension(StyleableRes.ColorPickerView_cpv_gapHeight, 16 * d);
        thumbRadius = a.getDimension(StyleableRes.ColorPickerView_cpv_thumbRadius, 8 * d);
        hueThumbRadius = a.getDimension(StyleableRes.ColorPickerView_cpv_hueThumbRadius, 8 * d);
        alphaThumbRadius = a.getDimension(StyleableRes.ColorPickerView_cpv_alphaThumbRadius, 8 * d);
        cornerRadius = a.getDimension(StyleableRes.ColorPickerView_cpv_panelCornerRadius, 8 * d);
        borderColor = a.getColor(StyleableRes.ColorPickerView_cpv_panelBorderColor, Color.TRANSPARENT);
        borderWidth = a.getDimension(StyleableRes.ColorPickerView_cpv_panelBorderWidth, 0f);
        a.recycle();
        // All three thumbs share this paint: a white ring of 2 dp.
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2 * d);
        thumbPaint.setColor(Color.WHITE);
    }

    // ---- API ----

    public void setOnColorChangedListener(Function2<? super String, ? super Float, Unit> listener) {
        this.onColorChangedListener = listener;
    }

    /** "#RRGGBB" or "#AARRGGBB" (with or without '#'); text that is no colour is ignored. */
    public void setColor(String color) {
        if (color == null) {
            return;
        }
        // Adding '#' lets "ff0000" parse as "#ff0000". Text that Color.parseColor rejects throws
        // IllegalArgumentException and leaves the colour untouched.
        String s = color.trim();
        if (!s.startsWith("#")) {
            s = "#" + s;
        }
        int c;
        try {
            c = Color.parseColor(s);
        } catch (IllegalArgumentException e) {
            return;
        }
        float[] hsv = new float[3];
        // Only hue, saturation and value are kept, so an alpha byte in "#AARRGGBB" does not change
        // pickedAlpha, and the listener is not called.
        Color.colorToHSV(c, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        brightness = hsv[2];
        invalidate();
    }

    /** The picked colour as "#RRGGBB". */
    public String getSelectedColor() {
        // HSVToColor returns an opaque int; masking to the low 24 bits and padding to six hex
        // digits turns hue 0, saturation 1, brightness 1 into 0xFFFF0000 and then "#FF0000".
        int c = Color.HSVToColor(new float[]{hue, saturation, brightness});
        return String.format(Locale.ROOT, "#%06X", c & 0xFFFFFF);
    }

    /** Opacity of the picked colour, 0..1. */
    @Override
    public void setAlpha(float alpha) {
        // Clamped to the range, so 1.5 becomes 1 and -0.2 becomes 0.
        pickedAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    @Override
    public float getAlpha() {
        return pickedAlpha;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is whatever size the parent offers. Height is the stack of parts plus room under
        // the last bar for the larger bar thumb, reconciled with the height spec by resolveSize.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = (int) (getPaddingTop() + panelHeight + gapHeight + hueBarHeight + gapHeight + alphaBarHeight
                + Math.max(hueThumbRadius, alphaThumbRadius) + getPaddingBottom());
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by thumbRadius keeps a panel thumb at saturation 0 or 1 inside the view. pick
        // relies on the shared left and right when it takes the x fraction from panelRect for
        // every part.
        float left = getPaddingLeft() + thumbRadius;
        float right = w - getPaddingRight() - thumbRadius;
        float top = getPaddingTop();
        panelRect.set(left, top, right, top + panelHeight);
        top = panelRect.bottom + gapHeight;
        hueRect.set(left, top, right, top + hueBarHeight);
        top = hueRect.bottom + gapHeight;
        alphaRect.set(left, top, right, top + alphaBarHeight);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Because the part is fixed here, a later move that leaves the part keeps editing
                // it, with values clamped to its edge.
                touchPart = partAt(y);
                if (touchPart == PART_NONE) {
                    return false;
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag once a part has been hit.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pick(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchPart != PART_NONE) {
                    pick(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the part makes later moves of a new gesture inert until the next down
                // picks a part again.
                touchPart = PART_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int partAt(float y) {
        // Each gap is split at its middle. With default sizes at density 1 and no padding, the
        // panel spans 0..160, the hue bar 176..188 and the opacity bar 204..216. So y in [-8, 168]
        // selects the panel, (168, 196] the hue bar and (196, 224] the opacity bar. The horizontal
        // position is not checked here.
        if (y >= panelRect.top - thumbRadius && y <= panelRect.bottom + gapHeight / 2f) {
            return PART_PANEL;
        }
        if (y > panelRect.bottom + gapHeight / 2f && y <= hueRect.bottom + gapHeight / 2f) {
            return PART_HUE;
        }
        if (y > hueRect.bottom + gapHeight / 2f && y <= alphaRect.bottom + alphaThumbRadius) {
            return PART_ALPHA;
        }
        return PART_NONE;
    }

    private void pick(float x, float y) {
        float fx = fraction(x, panelRect.left, panelRect.right);
        switch (touchPart) {
            case PART_PANEL:
                saturation = fx;
                // The top of the panel is brightness 1 and the bottom is 0; the left edge is
                // saturation 0.
                brightness = 1f - fraction(y, panelRect.top, panelRect.bottom);
                break;
            case PART_HUE:
                // fx of 1 would give 360; the cap keeps hue below 360, the same range colorToHSV
                // returns.
                hue = Math.min(359.99f, fx * 360f);
                break;
            case PART_ALPHA:
                pickedAlpha = fx;
                break;
            default:
                return;
        }
        // Only touch picks reach the listener, always with the opaque hex colour and the separate
        // opacity.
        invalidate();
        Function2<? super String, ? super Float, Unit> l = onColorChangedListener;
        if (l != null) {
            l.invoke(getSelectedColor(), pickedAlpha);
        }
    }

    private static float fraction(float v, float from, float to) {
        // A zero or negative span, as before the first layout, yields 0 instead of dividing by
        // zero.
        if (to <= from) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, (v - from) / (to - from)));
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until onSizeChanged has given the panel a width.
        if (panelRect.width() <= 0) {
            return;
        }
        int pure = Color.HSVToColor(new float[]{hue, 1f, 1f});
        // Multiplying a vertical white-to-black gradient by a horizontal white-to-pure-hue
        // gradient gives HSV shading. The top-left is white, the top-right is the pure hue and the
        // whole bottom edge is black, matching the panel thumb mapping below.
        Shader sat = new LinearGradient(panelRect.left, 0, panelRect.right, 0, Color.WHITE, pure, Shader.TileMode.CLAMP);
        Shader val = new LinearGradient(0, panelRect.top, 0, panelRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
        canvas.drawRoundRect(panelRect, cornerRadius, cornerRadius, paint);
        // The border is stroked over the fill; the paint is then put back to fill style so the
        // bars are not drawn as outlines.
        if (borderWidth > 0) {
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawRoundRect(panelRect, cornerRadius, cornerRadius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
        }

        // Stops fall at 0, 60, ..., 300, and 360 % 360 gives 0, so the bar starts and ends at red
        // with evenly spaced hues between.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(hueRect.left, 0, hueRect.right, 0, hues, null, Shader.TileMode.CLAMP));
        float r = hueRect.height() / 2f;
        canvas.drawRoundRect(hueRect, r, r, paint);

        int color = Color.HSVToColor(new float[]{hue, saturation, brightness});
        // Runs from the current colour fully transparent to the same colour fully opaque,
        // previewing what each opacity looks like.
        paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
                color & 0x00FFFFFF, color | 0xFF000000, Shader.TileMode.CLAMP));
        r = alphaRect.height() / 2f;
        canvas.drawRoundRect(alphaRect, r, r, paint);
        paint.setShader(null);

        // Thumb positions invert pick's mappings; for example, saturation 0.5 and brightness 1 sit
        // at the horizontal middle of the panel's top edge.
        canvas.drawCircle(panelRect.left + saturation * panelRect.width(),
                panelRect.top + (1f - brightness) * panelRect.height(), thumbRadius, thumbPaint);
        canvas.drawCircle(hueRect.left + hue / 360f * hueRect.width(), hueRect.centerY(), hueThumbRadius, thumbPaint);
        canvas.drawCircle(alphaRect.left + pickedAlpha * alphaRect.width(), alphaRect.centerY(), alphaThumbRadius, thumbPaint);
    }
}
