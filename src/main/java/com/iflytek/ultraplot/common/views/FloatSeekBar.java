/*
 * Draws the current progress number above the thumb, but only between a touch-down and its release
 * or cancel. onTouchEvent sets the tracking flag before handing the event to the superclass, and
 * onDraw reads that flag after the normal bar is drawn.
 */
package com.iflytek.ultraplot.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar that draws its current value floating above the thumb while the user drags it. Room
 * for the value is kept as top padding.
 */
public class FloatSeekBar extends AppCompatSeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private boolean tracking;

    public FloatSeekBar(Context context) {
        this(context, null);
    }

    public FloatSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public FloatSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        switch (event.getActionMasked()) {
            case android.view.MotionEvent.ACTION_DOWN:
                // The flag is set before the superclass handles the touch; progress changes during
                // the drag redraw the bar, and the number with it.
                tracking = true;
                break;
            case android.view.MotionEvent.ACTION_UP:
            case android.view.MotionEvent.ACTION_CANCEL:
                tracking = false;
                // Redraws once more so the number disappears after release.
                invalidate();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!tracking || getThumb() == null) {
            return;
        }
        String text = String.valueOf(getProgress());
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Rect thumb = getThumb().getBounds();
        // The thumb's bounds are relative to the track origin, which the seek bar shifts by left
        // padding minus the thumb offset; adding that shift back gives the thumb centre in view
        // coordinates.
        float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        float y = thumb.top + getPaddingTop() - textBounds.height() / 2f;
        // The baseline sits half a text height above the thumb top, but never less than one text
        // height from the top of the view. For example, text 20 px high with thumb top plus
        // padding of 10 gives y 0, which is raised to 20.
        canvas.drawText(text, x, Math.max(textBounds.height(), y), textPaint);
    }
}
