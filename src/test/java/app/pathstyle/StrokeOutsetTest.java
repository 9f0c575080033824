/*
 * Draws a red 40×40 square on a transparent 60×60 bitmap, runs BitmapStroker.applyStroke with a
 * solid 8 px blue StrokeStyle and checks the size and pixels of the result. The margin is computed
 * from getOutset with the same rule the size check expects, so the size assertions follow that
 * rule rather than fixed numbers.
 */
package app.pathstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// A stroke preset widens the sticker by its outset: the result gains (int)(outset + 2) on each
// side, the band just outside the outline is painted and the far corner stays clear.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeOutsetTest {

    @Test
    public void solidPresetWidensTheOutlineByItsOutset() {
        Bitmap source = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // A freshly created ARGB_8888 bitmap is fully transparent, so only the square from 10 to
        // 50 on both axes is opaque, with a 10 px clear border around it.
        new Canvas(source).drawRect(10, 10, 50, 50, paint(Color.RED));

        StrokeStyle style = StrokeStyle.PRESETS.solid(8.0f, Color.BLUE);
        assertEquals(8.0f, style.getOutset(), 0.001f);

        Bitmap stroked = BitmapStroker.applyStroke(source, style);
        assertNotNull(stroked);
        // With outset 8 the margin is (int)(8 + 2) = 10, so the 60 px source should become 80 px
        // wide and 80 px tall.
        int margin = (int) (style.getOutset() + 2.0f);
        assertEquals(source.getWidth() + 2 * margin, stroked.getWidth());
        assertEquals(source.getHeight() + 2 * margin, stroked.getHeight());

        // Middle of the left edge of the red square, moved into the result.
        int y = margin + 30;
        // Source coordinates shift by the margin in the result: the left edge x=10 lands at x=20
        // and row 30 at row 40, so the band pixel checked next is at x=16.
        int edgeX = margin + 10;
        // 4 px outside the edge lies inside the 8 px stroke band: painted blue.
        int inBand = stroked.getPixel(edgeX - 4, y);
        assertTrue(Color.alpha(inBand) > 0);
        assertTrue(Color.blue(inBand) > Color.red(inBand));
        // Inside the square the source is drawn on top.
        assertEquals(Color.RED, stroked.getPixel(margin + 30, y));
        // The corner of the result, far from the outline, stays transparent.
        assertEquals(0, Color.alpha(stroked.getPixel(0, 0)));
    }

    /**
     * A new Paint uses the FILL style, so drawRect fills the whole square instead of outlining it.
     */
    private static android.graphics.Paint paint(int color) {
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(color);
        return p;
    }
}
