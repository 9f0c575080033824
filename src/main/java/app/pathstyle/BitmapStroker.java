/*
 * Turns a sticker bitmap into a stroked copy. OutlineExtractor supplies the outline, and the one
 * shared PathStrokeRenderer renders each StrokeStyle as a full-size layer. The layers are stacked
 * in list order and the source goes on top. The margin from marginFor sets both the result size
 * and the shift applied to the outline, which keeps the path and the source aligned.
 */
package app.pathstyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

import java.util.List;

/**
 * Draws stroke styles around the outline of a sticker bitmap. The result is larger than the
 * source by a margin of (int) (outset + 2) on every side, so no stroke is cut off; the source is
 * drawn on top at that margin.
 */
public final class BitmapStroker {

    /**
     * One renderer serves every call, and draw holds its lock for the whole layer loop, so calls
     * from several threads render one at a time.
     */
    private static final PathStrokeRenderer renderer = new PathStrokeRenderer();

    private BitmapStroker() {
    }

    /** The margin the result gets on each side for these styles. */
    static int marginFor(List<StrokeStyle> styles) {
        float outset = 0.0f;
        for (StrokeStyle style : styles) {
            outset = Math.max(outset, style.getOutset());
        }
        // The widest outset decides, plus two pixels of slack, truncated: outsets 14.5 and 20 give
        // (int) 22.0 = 22, and an empty list still gives 2.
        return (int) (outset + 2.0f);
    }

    /** One stroke around the outline of source; null when source has no visible pixel. */
    public static Bitmap applyStroke(Bitmap source, StrokeStyle style) {
        Path outline = OutlineExtractor.extractOutline(source);
        if (outline == null) {
            return null;
        }
        return applyStrokeWithPath(source, outline, style);
    }

    /** Strokes drawn in list order (the first lies lowest) around the outline of source. */
    public static Bitmap applyStrokes(Bitmap source, List<StrokeStyle> styles) {
        Path outline = OutlineExtractor.extractOutline(source);
        if (outline == null) {
            return null;
        }
        return draw(source, outline, styles);
    }

    /** One stroke around a given outline (in source pixel coordinates). */
    public static Bitmap applyStrokeWithPath(Bitmap source, Path outline, StrokeStyle style) {
        return draw(source, outline, java.util.Collections.singletonList(style));
    }

    private static Bitmap draw(Bitmap source, Path outline, List<StrokeStyle> styles) {
        int margin = marginFor(styles);
        int width = source.getWidth() + margin * 2;
        int height = source.getHeight() + margin * 2;
        // Copies the outline so the caller's path is not moved, then shifts the copy by the margin
        // into result coordinates.
        Path path = new Path(outline);
        Matrix matrix = new Matrix();
        matrix.setTranslate(margin, margin);
        path.transform(matrix);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        synchronized (renderer) {
            for (StrokeStyle style : styles) {
                Bitmap layer = renderer.renderBitmap(path, style, width, height);
                canvas.drawBitmap(layer, 0.0f, 0.0f, null);
                // Each layer is drawn once, so its pixels are freed right after drawing.
                layer.recycle();
            }
        }
        // Drawn after all strokes so the sticker itself is never covered by a stroke.
        canvas.drawBitmap(source, margin, margin, null);
        return result;
    }
}
