/*
 * Lays out a ColorPickerView 600 px wide at its own measured height, sets blue at half opacity,
 * and touches the panel's top-right pixel. It then checks the colour and alpha that the listener
 * and getSelectedColor report.
 */
package com.iflytek.ultraplot.common.views;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

/**
 * The colour picker reports the colour under the touch: the top-right corner of the panel is the
 * pure hue, and a touch at the right end of the opacity bar gives full opacity.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerViewTest {

    @Test
    public void touchOnPanelCornerReportsPureHue() {
        ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication());
        // An exact 600 px width with an UNSPECIFIED height lets the view choose its own height,
        // which layout then uses.
        picker.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        picker.layout(0, 0, 600, picker.getMeasuredHeight());
        picker.setColor("#0000FF");
        picker.setAlpha(0.5f);
        // Single-element arrays let the lambda store values, since captured locals must be
        // effectively final; null and NaN show whether the listener ran at all.
        String[] color = {null};
        float[] alpha = {Float.NaN};
        picker.setOnColorChangedListener((c, a) -> {
            color[0] = c;
            alpha[0] = a;
            return Unit.INSTANCE;
        });

        long t = SystemClock.uptimeMillis();
        // top-right corner of the saturation/brightness panel: full saturation, full brightness
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 599f, 0f, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 599f, 0f, 0));

        assertEquals("#0000FF", color[0]);
        // Alpha stays at the 0.5 set above, because the touch lands on the panel and not on the
        // opacity bar.
        assertEquals(0.5f, alpha[0], 0.001f);
        assertEquals("#0000FF", picker.getSelectedColor());
    }
}
