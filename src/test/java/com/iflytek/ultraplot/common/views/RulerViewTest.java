/*
 * Places a RulerView 1000 px wide and sets it to 5. It then drags from the centre by ten tick
 * spacings to the left and checks that both the listener and getCurrentValue report 15.
 */
package com.iflytek.ultraplot.common.views;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ruler reports the value under its centre: a drag of ten tick spacings to the left adds ten degrees. */
@RunWith(RobolectricTestRunner.class)
public class RulerViewTest {

    @Test
    public void dragLeftByTenTicksReportsTenDegreesMore() {
        RulerView ruler = new RulerView(RuntimeEnvironment.getApplication());
        // Calling layout without measure still gives the view its 1000x100 size, which the drag
        // happens inside.
        ruler.layout(0, 0, 1000, 100);
        ruler.setCurrentValue(5f);
        float[] reported = {Float.NaN};
        ruler.setListener(value -> reported[0] = value);
        // Tick spacing is taken as 8 dp converted to pixels. At density 1 that is 8 px, so the
        // drag covers 80 px, from x 500 to 420.
        float tick = 8f * ruler.getResources().getDisplayMetrics().density;

        long t = SystemClock.uptimeMillis();
        ruler.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500f, 50f, 0));
        ruler.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500f - 10 * tick, 50f, 0));
        // UP lands at the same point as the last MOVE, so it adds no further distance.
        ruler.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500f - 10 * tick, 50f, 0));

        assertEquals(15f, reported[0], 0.001f);
        assertEquals(15f, ruler.getCurrentValue(), 0.001f);
    }
}
