/*
 * Draws whole-degree ticks shifted around the view's centre line by currentValue. Horizontal drags
 * become values clamped to MIN_VALUE..MAX_VALUE. Each drag is measured from where the finger went
 * down and against the value at that moment (downX, downValue), so the result does not drift
 * across move events. Values stay continuous while moving and are rounded to a tenth on release.
 */
package com.iflytek.ultraplot.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler of rotation angles (-45 to 45 degrees, one tick per degree). The value under
 * the centre line is the current value; dragging moves the scale under the centre, so a drag to
 * the left raises the value by one degree per tick spacing. The listener hears every change made
 * by a drag; setCurrentValue moves the ruler without telling it.
 */
public class RulerView extends View {

    public interface OnValueChangeListener {
        void onValueChanged(float value);
    }

    public static final float MIN_VALUE = -45f;
    public static final float MAX_VALUE = 45f;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Pixels between two neighbouring ticks (one degree). */
    private final float tickSpacing;
    /**
     * Always within MIN_VALUE..MAX_VALUE, because both the setter and the drag clamp.
     */
    private float currentValue;
    private float downX;
    private float downValue;
    private OnValueChangeListener listener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 a tick is 16 px, so a 48 px drag to the left adds 3 degrees.
        tickSpacing = 8f * density;
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(density);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStrokeWidth(2f * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(float value) {
        currentValue = clamp(value);
        invalidate();
    }

    private static float clamp(float v) {
        return Math.max(MIN_VALUE, Math.min(MAX_VALUE, v));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Anchor for the whole gesture: every later event is computed from it, not from
                // the previous event.
                downValue = currentValue;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Example: downValue 10, tickSpacing 16 and the finger moved from 200 to 152 give
                // 10 + 48/16 = 13; a drag far enough to pass 45 clamps to 45.
                float value = clamp(downValue + (downX - event.getX()) / tickSpacing);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // settle on a tenth of a degree
                    value = Math.round(value * 10f) / 10f;
                }
                // An equal value, such as when holding still or sitting at a clamp limit, neither
                // redraws nor reaches the listener. ACTION_CANCEL goes to the superclass and
                // leaves the last moved value in place.
                if (value != currentValue) {
                    currentValue = value;
                    invalidate();
                    if (listener != null) {
                        listener.onValueChanged(value);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float h = getHeight();
        for (int v = (int) MIN_VALUE; v <= (int) MAX_VALUE; v++) {
            // Tick v sits (v - currentValue) spacings from the centre; with a current value of 10,
            // tick 15 is five spacings to the right. Ticks falling outside the view width are
            // skipped.
            float x = centerX + (v - currentValue) * tickSpacing;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Multiples of 15 (-45, -30, ..., 45) are half the height and labelled; other
            // multiples of 5 are 35 percent and the rest 20 percent, all rising from the bottom
            // edge.
            boolean major = v % 15 == 0;
            float len = major ? h * 0.5f : (v % 5 == 0 ? h * 0.35f : h * 0.2f);
            canvas.drawLine(x, h - len, x, h, tickPaint);
            if (major) {
                // Putting the baseline one text size below the top keeps the label inside the
                // view, above the ticks.
                canvas.drawText(v + "°", x, textPaint.getTextSize(), textPaint);
            }
        }
        // The centre line is drawn last so it lies over any tick at the same position.
        canvas.drawLine(centerX, h * 0.3f, centerX, h, centerPaint);
    }
}
