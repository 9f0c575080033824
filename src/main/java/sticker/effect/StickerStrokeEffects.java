/*
 * Turns a sticker bitmap into a bordered copy chosen by a drawable id. Simple cases hand a
 * StrokeStyle to BitmapStroker, while the red, cut-paper, sequin and torn-paper cases build their
 * own layers. Each custom builder makes a larger ARGB_8888 canvas, draws its effect layers bottom
 * to top and draws the source last so it sits on top. Outlines come from OutlineExtractor, or for
 * cut paper from an edge-point scan ordered by AngleComparator. Temporary layers are recycled in
 * finally blocks, while the source and the cached torn-paper texture are left alone.
 */
package sticker.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import app.res.DrawableIds;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import com.iflytek.ultraplot.App;

import app.pathstyle.BitmapStroker;
import app.pathstyle.OutlineExtractor;
import app.pathstyle.PathStrokeRenderer;
import app.pathstyle.StrokeStyle;
import app.pathstyle.StrokeType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import kotlin.math.MathKt;

import kotlin.ranges.RangesKt;

public final class StickerStrokeEffects {
    /**
     * Shared by every torn-paper call to render its stroke layers; being static, one instance
     * serves all callers.
     */
    public static final PathStrokeRenderer renderer = new PathStrokeRenderer();
    /**
     * Torn-paper texture kept between calls; loadTornTexture decides when it must be decoded
     * again.
     */
    public static Bitmap cachedTexture;
    public static final StickerStrokeEffects INSTANCE = new StickerStrokeEffects();

    /**
     * Compares borderRes against the known drawable ids in turn, and an id that matches none
     * returns null, so callers must handle a missing result. seed is read only by the yellow
     * dashed preset; the sequin cover passes its own fixed seed of 10, so its speckle comes out
     * the same every time.
     */
    public final Bitmap applyStickerStroke(final Bitmap source, final int borderRes, final int seed) {
        if (borderRes == DrawableIds.ic_ralriro_stroker_white_stroke) {
            return BitmapStroker.applyStroke(source, StrokeStyle.Presets.solidWithDefaults(StrokeStyle.PRESETS, 0.0f, -1, 1, null));
        }
        if (borderRes == DrawableIds.ic_ralriro_stroker_rainbow_border) {
            return BitmapStroker.applyStroke(source, StrokeStyle.PRESETS.rainbow(12.0f, 0.0f));
        }
        if (borderRes == DrawableIds.ic_ralriro_stroker_color_gold_foil) {
            // The stop list is built from the color list's size, so both always have the same
            // length; with the 30 gold-foil colors each stop is i/29.
            List colors = goldFoilColors();
            return BitmapStroker.applyStroke(source, StrokeStyle.PRESETS.gradient(12.0f, 0.0f, colors, evenlySpacedStops(colors.size()), 0, 45.0f));
        }
        if (borderRes == DrawableIds.ic_ralriro_stroker_pink_brush) {
            return BitmapStroker.applyStrokes(source, CollectionsKt.listOf(new StrokeStyle(StrokeType.HAND_DRAWN, 12.0f, 2.0f, Color.parseColor("#FEC5C4"), 0, null, null, 0.0f, 0.35f, 0.25f, 0.0f, 0.0f, 3312, null)));
        }
        if (borderRes == DrawableIds.ic_ralriro_stroker_red_stroke) {
            return buildRedStroke(source);
        }
        if (borderRes == DrawableIds.ic_ralriro_stroker_yellow_dashed) {
            return BitmapStroker.applyStroke(source, StrokeStyle.PRESETS.dashed(6.0f, 8.0f, seed, 32.0f));
        }
        if (borderRes == DrawableIds.ic_ralriro_stroker_gradient_sparkle) {
            return BitmapStroker.applyStroke(source, StrokeStyle.PRESETS.gradient(12.0f, 0.0f, CollectionsKt.listOf(new Integer[]{Integer.valueOf(Color.parseColor("#dfcff6")), Integer.valueOf(Color.parseColor("#b3a8fc")), Integer.valueOf(Color.parseColor("#8d7cfe")), Integer.valueOf(Color.parseColor("#9df3fd"))}), CollectionsKt.listOf(new Float[]{Float.valueOf(0.0f), Float.valueOf(0.35f), Float.valueOf(0.65f), Float.valueOf(1.0f)}), 0, 45.0f));
        }
        if (borderRes == DrawableIds.ic_ralriro_stroker_blue_cutpaper) {
            return buildCutPaperStroke(source);
        }
        if (borderRes == DrawableIds.ic_ralriro_stroker_blue_gradient) {
            return BitmapStroker.applyStroke(source, StrokeStyle.Presets.gradientWithDefaults(StrokeStyle.PRESETS, 12.0f, 1.0f, CollectionsKt.listOf(new Integer[]{Integer.valueOf(Color.parseColor("#4645eb")), Integer.valueOf(Color.parseColor("#d0cafa")), Integer.valueOf(Color.parseColor("#dadaf6")), Integer.valueOf(Color.parseColor("#c1e1fd"))}), CollectionsKt.listOf(new Float[]{Float.valueOf(0.0f), Float.valueOf(0.2f), Float.valueOf(0.7f), Float.valueOf(1.0f)}), 0, 0.0f, 32, null));
        }
        if (borderRes == DrawableIds.ic_ralriro_stroker_sequin_cover) {
            // Radius 12 gives 20 px of padding per side, density 0.72 keeps about 72% of the
            // ring's pixels, and true adds the drop shadow.
            return buildSequinCover(source, 12.0f, Color.parseColor("#6D7178"), 10L, 0.72f, true);
        }
        if (borderRes == DrawableIds.ic_ralriro_stroker_sequin_stroke) {
            return BitmapStroker.applyStroke(source, StrokeStyle.Presets.solidWithDefaults(StrokeStyle.PRESETS, 0.0f, Color.parseColor("#5c5e61"), 1, null));
        }
        if (borderRes == DrawableIds.ic_ralriro_stroker_torn_paper) {
            return buildTornPaper(source);
        }
        if (borderRes == DrawableIds.ic_ralriro_stroker_transparent_stroke) {
            return BitmapStroker.applyStroke(source, StrokeStyle.PRESETS.transparent(4.0f, 10.0f));
        }
        return null;
    }

    /**
     * Returns null when OutlineExtractor finds no outline or when the edge scan finds no opaque
     * pixel. The canvas grows by 44 px, so the source sits 22 px in from each side, which matches
     * the 22 offset given to buildEdgePath.
     */
    public final Bitmap buildCutPaperStroke(final Bitmap source) {
        Path edge = OutlineExtractor.extractOutline(source);
        if (edge == null) {
            return null;
        }
        Bitmap extended = Bitmap.createBitmap(source.getWidth() + 44, source.getHeight() + 44, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(extended);
        Path mainPath = new Path(edge);
        final Matrix mainMatrix = new Matrix();
        mainMatrix.setTranslate(22, 22);
        mainPath.transform(mainMatrix);
        // maxPoints 44 thins the outline to roughly 44 points; the integer step can leave a few
        // more.
        Path strokePath = buildEdgePath(source, 22, 44);
        if (strokePath == null) {
            return null;
        }
        // Scaling about the bounds center widens each dimension by 28 px, so the fill reaches
        // about 14 px past the outline on each side.
        Path borderPath = inflatePath(strokePath, 14.0f);
        // The border is filled on its own layer and then composited; that layer is recycled in
        // finally even if drawing throws.
        Bitmap borderLayer = Bitmap.createBitmap(extended.getWidth(), extended.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas borderCanvas = new Canvas(borderLayer);
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#55B9FF"));
        borderPaint.setStyle(Paint.Style.FILL);
        try {
            borderCanvas.drawPath(borderPath, borderPaint);
            canvas.drawBitmap(borderLayer, 0.0f, 0.0f, null);
            canvas.drawBitmap(source, 22, 22, null);
            return extended;
        } finally {
            borderLayer.recycle();
        }
    }

    /**
     * padding = round(radius + 8) per side, so radius 12 gives 20 and a 100 x 80 source yields a
     * 140 x 120 result. Layers go shadow, speckled ring, then source. The alpha mask is recycled
     * in finally, and the ring layer right after it is drawn.
     */
    public final Bitmap buildSequinCover(final Bitmap source, float radius, int color, long seed, float density, boolean shadow) {
        int padding = MathKt.roundToInt(radius + 8.0f);
        Bitmap result = Bitmap.createBitmap(source.getWidth() + (padding * 2), source.getHeight() + (padding * 2), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        // An alpha-only bitmap takes the paint's color when drawn, which both the shadow and the
        // tinted ring rely on.
        Bitmap alpha = source.extractAlpha();
        float padding2 = padding;
        try {
            if (shadow) {
                drawDropShadow(canvas, alpha, padding2, padding2);
            }
            // 170 is the ring's paint alpha, and 72 stamps place copies 5 degrees apart.
            Bitmap stampLayer = createSequinLayer(alpha, result.getWidth(), result.getHeight(), padding2, padding2, radius, color, 170, 72);
            scatterAlpha(stampLayer, seed, density);
            canvas.drawBitmap(stampLayer, 0.0f, 0.0f, null);
            stampLayer.recycle();
            canvas.drawBitmap(source, padding2, padding2, null);
            return result;
        } finally {
            alpha.recycle();
        }
    }

    /**
     * Draws a red stroke, a red star-burst stamp beneath the shape and a soft shadow on a canvas
     * widened by margin on each side and extended downward by captionHeight. Returns null when no
     * outline is found.
     */
    public final Bitmap buildRedStroke(final Bitmap source) {
        Path edge = OutlineExtractor.extractOutline(source);
        if (edge == null) {
            return null;
        }
        StrokeStyle style = new StrokeStyle(StrokeType.NORMAL, 14.0f, 0.0f, Color.parseColor("#FF3A1F"), 0, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 4080, null);
        Bitmap strokeBitmap = BitmapStroker.applyStrokeWithPath(source, edge, style);
        RectF bounds = new RectF();
        edge.computeBounds(bounds, true);
        // inset is the outset plus 2, truncated to an int, and is added to the outline bounds when
        // placing the stamp and shadow.
        int inset = (int) (style.getOutset() + 2.0f);
        // Example: an outline 100 wide gives margin round(max(24, 78)) = 78 and captionHeight
        // round(max(24, 256 * 15 / 59) * 0.58) = round(65.08 * 0.58) = 38, so the result is 156 px
        // wider and 38 px taller than the stroke bitmap; 15/59 is the star grid's aspect ratio.
        int margin = MathKt.roundToInt(Math.max(24.0f, bounds.width() * 0.78f));
        int captionHeight = MathKt.roundToInt(Math.max(24.0f, (bounds.width() + (margin * 2)) * 15.0f / 59.0f) * 0.58f);
        Bitmap result = Bitmap.createBitmap(strokeBitmap.getWidth() + (margin * 2), strokeBitmap.getHeight() + captionHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        try {
            // Stamp first, then shadow, then stroke, so the stroke covers both; the stroke goes at
            // x = margin, y = 0, leaving the extra height below it.
            Bitmap stampLayer = drawRedStamp(result.getWidth(), result.getHeight(), margin + inset + bounds.left, bounds.top + inset, bounds.width(), bounds.height());
            canvas.drawBitmap(stampLayer, 0.0f, 0.0f, null);
            stampLayer.recycle();
            drawSoftShadow(canvas, strokeBitmap, margin, margin + inset + bounds.left, bounds.top + inset + bounds.height());
            canvas.drawBitmap(strokeBitmap, margin, 0.0f, null);
            return result;
        } finally {
            // Only the intermediate stroke bitmap is recycled; the caller's source is untouched.
            strokeBitmap.recycle();
        }
    }

    /**
     * Two strokes, a 10 px hand-drawn light grey and a 6 px normal white, passed together to
     * applyStrokes.
     */
    public final Bitmap buildGreyStroke(final Bitmap source) {
        return BitmapStroker.applyStrokes(source, CollectionsKt.listOf(new StrokeStyle[]{new StrokeStyle(StrokeType.HAND_DRAWN, 10.0f, 0.0f, Color.parseColor("#b3b3b3"), 0, null, null, 0.0f, 0.95f, 0.85f, 0.0f, 0.0f, 3312, null), new StrokeStyle(StrokeType.NORMAL, 6.0f, 0.0f, -1, 0, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 4080, null)}));
    }

    public final Bitmap buildTornPaper(final Bitmap source) {
        // When the texture cannot be loaded, the result falls back to the plain grey stroke
        // instead of failing.
        Bitmap texture = loadTornTexture();
        if (texture == null) {
            return buildGreyStroke(source);
        }
        Path edge = OutlineExtractor.extractOutline(source);
        if (edge == null) {
            return null;
        }
        StrokeStyle outerWhite = new StrokeStyle(StrokeType.HAND_DRAWN, 16.0f, 0.0f, -1, 0, null, null, 0.0f, 0.65f, 0.65f, 0.0f, 0.0f, 3312, null);
        StrokeStyle innerGrey = new StrokeStyle(StrokeType.HAND_DRAWN, 9.0f, 0.0f, Color.parseColor("#D2D2D2"), 0, null, null, 0.0f, 0.75f, 0.55f, 0.0f, 0.0f, 3312, null);
        StrokeStyle innerWhite = new StrokeStyle(StrokeType.HAND_DRAWN, 8.0f, 0.0f, -1, 0, null, null, 0.0f, 0.8f, 0.75f, 0.0f, 0.0f, 3312, null);
        // inset = round(largest outset + 2) so all three strokes fit inside the enlarged canvas;
        // the outline is shifted by the same amount to line up with the source drawn at (inset,
        // inset).
        int inset = MathKt.roundToInt(Math.max(outerWhite.getOutset(), Math.max(innerGrey.getOutset(), innerWhite.getOutset())) + 2.0f);
        int resultWidth = source.getWidth() + (inset * 2);
        int resultHeight = source.getHeight() + (inset * 2);
        Path outlinePath = new Path(edge);
        Matrix translateMatrix = new Matrix();
        translateMatrix.setTranslate(inset, inset);
        outlinePath.transform(translateMatrix);
        Bitmap result = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        // The outer white stroke is never drawn directly; its rendered pixels serve only as the
        // mask that shapes the texture.
        Bitmap mask = renderer.renderBitmap(outlinePath, outerWhite, resultWidth, resultHeight);
        Bitmap textureLayer = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        Bitmap greyLayer = renderer.renderBitmap(outlinePath, innerGrey, resultWidth, resultHeight);
        Bitmap whiteLayer = renderer.renderBitmap(outlinePath, innerWhite, resultWidth, resultHeight);
        try {
            Canvas textureCanvas = new Canvas(textureLayer);
            Paint texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            texturePaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            texturePaint.setFilterBitmap(true);
            // Tiling the texture over the whole layer and then drawing the mask with DST_IN keeps
            // texture only where the mask has alpha, scaled by that alpha.
            textureCanvas.drawRect(0.0f, 0.0f, resultWidth, resultHeight, texturePaint);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskPaint.setFilterBitmap(true);
            textureCanvas.drawBitmap(mask, 0.0f, 0.0f, maskPaint);
            // Bottom to top: textured band, grey stroke, inner white stroke, then the source.
            canvas.drawBitmap(textureLayer, 0.0f, 0.0f, null);
            canvas.drawBitmap(greyLayer, 0.0f, 0.0f, null);
            canvas.drawBitmap(whiteLayer, 0.0f, 0.0f, null);
            canvas.drawBitmap(source, inset, inset, null);
            return result;
        } finally {
            // All four temporary layers are recycled; the texture belongs to the cache and is
            // kept.
            mask.recycle();
            textureLayer.recycle();
            greyLayer.recycle();
            whiteLayer.recycle();
        }
    }

    /**
     * Draws the mask steps times around a circle of the given radius, offset from (rx, ry), each
     * time with the tint color at the given alpha. It then clears the footprint at (rx, ry)
     * itself, leaving only the ring that sticks out past the shape. With 72 steps each copy is
     * 2π/72, or 5 degrees, from the next.
     */
    public final Bitmap createSequinLayer(final Bitmap source, int width, int height, float rx, float ry, float radius, int color, int alpha, int steps) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tintPaint.setColor(color);
        tintPaint.setAlpha(alpha);
        tintPaint.setFilterBitmap(true);
        Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setFilterBitmap(true);
        // Stamp the mask around a circle, then cut the original shape out of the middle.
        for (int i = 0; i < steps; i++) {
            double angle = (i * 6.283185307179586d) / steps;
            float tx = (float) Math.cos(angle) * radius + rx;
            float ty = (float) Math.sin(angle) * radius + ry;
            canvas.drawBitmap(source, tx, ty, tintPaint);
        }
        // CLEAR wipes everything under the mask's opaque pixels, so the ring never shows inside
        // the shape.
        canvas.drawBitmap(source, rx, ry, erasePaint);
        return result;
    }

    /**
     * A seeded Random makes the pattern repeatable for the same bitmap, seed and density.
     */
    public final void scatterAlpha(final Bitmap bitmap, long seed, float density) {
        Random rng = new Random(seed);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Drops or dims visible pixels at random so the layer looks speckled.
        for (int i = 0; i < pixels.length; i++) {
            // Fully transparent pixels are skipped and draw no random numbers. Each other pixel is
            // cleared with probability 1 - density, so density 0.72 keeps about 72%.
            int alpha = pixels[i] >>> 24;
            if (alpha != 0) {
                if (rng.nextFloat() > density) {
                    // The mask keeps the color bits and zeroes the alpha byte.
                    pixels[i] = pixels[i] & 16777215;
                } else {
                    // Kept pixels have their alpha scaled by a factor in [0.45, 1.0): alpha 200
                    // with nextFloat 0.5 gives round(200 * 0.725) = 145.
                    int scaled = MathKt.roundToInt(alpha * (rng.nextFloat() * 0.55f + 0.45f));
                    pixels[i] = (RangesKt.coerceIn(scaled, 0, 255) << 24) | (pixels[i] & 16777215);
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Draws the alpha mask blurred by 9 px and offset 3 px right and 7 px down from (rx, ry),
     * tinted by the paint color, beneath where the shape will go.
     */
    public final void drawDropShadow(final Canvas canvas, final Bitmap alpha, float rx, float ry) {
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(1711276032);
        shadowPaint.setMaskFilter(new BlurMaskFilter(9.0f, BlurMaskFilter.Blur.NORMAL));
        shadowPaint.setFilterBitmap(true);
        canvas.drawBitmap(alpha, rx + 3.0f, ry + 7.0f, shadowPaint);
    }

    /**
     * Draws a blurred copy of source's alpha at x = rax + 2, y = 8. It is clipped to a band that
     * runs from 18 px above baseline to the canvas bottom and spans 28 px past the bitmap width on
     * each side of cx, so only the lower part shows. save and restore keep the clip from affecting
     * later draws.
     */
    public final void drawSoftShadow(final Canvas canvas, final Bitmap source, float rax, float cx, float baseline) {
        Bitmap alpha = source.extractAlpha();
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(1778384896);
        shadowPaint.setMaskFilter(new BlurMaskFilter(7.0f, BlurMaskFilter.Blur.NORMAL));
        shadowPaint.setFilterBitmap(true);
        try {
            canvas.save();
            canvas.clipRect(cx - 28.0f, baseline - 18.0f, cx + source.getWidth() + 28.0f, canvas.getHeight());
            canvas.drawBitmap(alpha, rax + 2.0f, 8.0f, shadowPaint);
            canvas.restore();
        } finally {
            alpha.recycle();
        }
    }

    /**
     * Builds a layer holding one red star-burst centered horizontally on the content. Its width is
     * 2.9 times the content width, capped at the layer width, and its height keeps the 59:15 grid
     * ratio: content 100 wide on a 400-wide layer gives a 290 x 73.7 star.
     */
    public final Bitmap drawRedStamp(int width, int height, float rx, float ry, float contentWidth, float contentHeight) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float starWidth = Math.min(width, contentWidth * 2.9f);
        float starHeight = (starWidth * 15.0f) / 59.0f;
        float starStartX = (rx + (contentWidth / 2.0f)) - (starWidth / 2.0f);
        float starStartY = ry + contentHeight;
        Paint stampPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        stampPaint2.setColor(Color.parseColor("#cf1919"));
        stampPaint2.setStyle(Paint.Style.FILL);
        // The star's top is raised by 0.46 of its height above the content's bottom edge, so the
        // star straddles that edge.
        canvas.drawPath(createStarPath(starStartX, starStartY - (0.46f * starHeight), starWidth / 59.0f, starHeight / 15.0f), stampPaint2);
        return bitmap;
    }

    /**
     * Returns null for a bitmap with no opaque pixels. The centroid is the plain average of the
     * edge points, and the points are sorted by angle around it, so the polyline through them
     * walks around the shape.
     */
    public final Path buildEdgePath(Bitmap bitmap, float offset, int maxPoints) {
        List<Pair<Float, Float>> edgePoints = collectEdgePoints(bitmap);
        if (edgePoints.isEmpty()) {
            return null;
        }
        double sumX = 0.0d;
        Iterator<Pair<Float, Float>> it = edgePoints.iterator();
        while (it.hasNext()) {
            sumX += it.next().getFirst().floatValue();
        }
        float centerX = (float) sumX / edgePoints.size();
        double sumY = 0.0d;
        Iterator<Pair<Float, Float>> it2 = edgePoints.iterator();
        while (it2.hasNext()) {
            sumY += it2.next().getSecond().floatValue();
        }
        float centerY = (float) sumY / edgePoints.size();
        // Order the edge points by angle around their centroid, then keep every step-th one.
        List sortedPoints = CollectionsKt.sortedWith(edgePoints, new AngleComparator(centerY, centerX));
        // Integer division: 500 points with maxPoints 44 give step 11 and keep indices 0, 11, …,
        // 495, which is 46 points; with fewer points than maxPoints, every point is kept.
        int step = Math.max(1, sortedPoints.size() / maxPoints);
        Path path = new Path();
        int i = 0;
        for (Object obj : sortedPoints) {
            int index = i + 1;
            // Guards the running index against int overflow.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            Pair point = (Pair) obj;
            if (i % step == 0) {
                // offset shifts every kept point to where the source is drawn on the enlarged
                // canvas.
                float x = ((Number) point.getFirst()).floatValue() + offset;
                float y = ((Number) point.getSecond()).floatValue() + offset;
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            i = index;
        }
        path.close();
        return path;
    }

    /**
     * Grows a path by scaling it about its bounds center, so each dimension gains 2 * extra:
     * bounds of 200 x 100 with extra 14 scale by 1.14 and 1.28. Bounds with zero width or height
     * return the source path itself, not a copy.
     */
    public final Path inflatePath(Path source, float extra) {
        RectF bounds = new RectF();
        source.computeBounds(bounds, true);
        if (bounds.width() <= 0.0f || bounds.height() <= 0.0f) {
            return source;
        }
        Path expanded = new Path(source);
        Matrix matrix = new Matrix();
        float width = bounds.width();
        float f11 = 2;
        matrix.setScale((width + (extra * f11)) / bounds.width(), (bounds.height() + (extra * f11)) / bounds.height(), bounds.centerX(), bounds.centerY());
        expanded.transform(matrix);
        return expanded;
    }

    // Burst outline laid out on a 59 x 15 unit grid.
    public final Path createStarPath(float rx, float ry, float unitX, float unitY) {
        // The points run clockwise on screen from the top center, alternating outer tips and inner
        // notches, and each grid point (gx, gy) lands at (rx + gx * unitX, ry + gy * unitY).
        Path path = new Path();
        path.moveTo(scaleX(rx, unitX, 29.5f), scaleY(ry, unitY, 0.0f));
        path.lineTo(scaleX(rx, unitX, 34.31f), scaleY(ry, unitY, 2.85f));
        path.lineTo(scaleX(rx, unitX, 44.25f), scaleY(ry, unitY, 0.98f));
        path.lineTo(scaleX(rx, unitX, 42.65f), scaleY(ry, unitY, 4.04f));
        path.lineTo(scaleX(rx, unitX, 55.05f), scaleY(ry, unitY, 3.64f));
        path.lineTo(scaleX(rx, unitX, 47.45f), scaleY(ry, unitY, 6.1f));
        path.lineTo(scaleX(rx, unitX, 59.0f), scaleY(ry, unitY, 7.29f));
        path.lineTo(scaleX(rx, unitX, 47.45f), scaleY(ry, unitY, 8.48f));
        path.lineTo(scaleX(rx, unitX, 55.05f), scaleY(ry, unitY, 10.93f));
        path.lineTo(scaleX(rx, unitX, 42.65f), scaleY(ry, unitY, 10.53f));
        path.lineTo(scaleX(rx, unitX, 44.25f), scaleY(ry, unitY, 13.6f));
        path.lineTo(scaleX(rx, unitX, 34.31f), scaleY(ry, unitY, 11.72f));
        path.lineTo(scaleX(rx, unitX, 29.5f), scaleY(ry, unitY, 14.58f));
        path.lineTo(scaleX(rx, unitX, 24.69f), scaleY(ry, unitY, 11.72f));
        path.lineTo(scaleX(rx, unitX, 14.75f), scaleY(ry, unitY, 13.6f));
        path.lineTo(scaleX(rx, unitX, 16.35f), scaleY(ry, unitY, 10.54f));
        path.lineTo(scaleX(rx, unitX, 3.95f), scaleY(ry, unitY, 10.94f));
        path.lineTo(scaleX(rx, unitX, 11.55f), scaleY(ry, unitY, 8.48f));
        path.lineTo(scaleX(rx, unitX, 0.0f), scaleY(ry, unitY, 7.28f));
        path.lineTo(scaleX(rx, unitX, 11.55f), scaleY(ry, unitY, 6.1f));
        path.lineTo(scaleX(rx, unitX, 3.95f), scaleY(ry, unitY, 3.64f));
        path.lineTo(scaleX(rx, unitX, 16.35f), scaleY(ry, unitY, 4.04f));
        path.lineTo(scaleX(rx, unitX, 14.75f), scaleY(ry, unitY, 0.98f));
        path.lineTo(scaleX(rx, unitX, 24.69f), scaleY(ry, unitY, 2.85f));
        path.close();
        return path;
    }

    /**
     * Maps a grid coordinate to canvas space as the origin plus grid units times the unit size.
     */
    public static final float scaleX(float rx, float unitX, float offset) {
        return rx + (offset * unitX);
    }

    public static final float scaleY(float ry, float unitY, float offset) {
        return ry + (offset * unitY);
    }

    /**
     * Returns the cached texture unless it is missing or recycled; otherwise it decodes the
     * resource again through the app context. A failed decode returns null and is not cached, so
     * the next call tries again.
     */
    public final Bitmap loadTornTexture() {
        Bitmap bitmap = cachedTexture;
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        Bitmap loaded = BitmapFactory.decodeResource(App.Companion.getContext().getResources(), DrawableIds.bg_ralriro_torn_paper_texture);
        if (loaded != null) {
            cachedTexture = loaded;
        }
        return loaded;
    }

    public final List<Integer> goldFoilColors() {
        return CollectionsKt.listOf(new Integer[]{Integer.valueOf(Color.parseColor("#F8F8F8")), Integer.valueOf(Color.parseColor("#FF4E74")), Integer.valueOf(Color.parseColor("#FFF05C")), Integer.valueOf(Color.parseColor("#41F36E")), Integer.valueOf(Color.parseColor("#38E7FF")), Integer.valueOf(Color.parseColor("#A565FF")), -1, Integer.valueOf(Color.parseColor("#FF5B6C")), Integer.valueOf(Color.parseColor("#FFE85A")), Integer.valueOf(Color.parseColor("#42EF73")), Integer.valueOf(Color.parseColor("#35DBFF")), Integer.valueOf(Color.parseColor("#E0E0E0")), -1, Integer.valueOf(Color.parseColor("#FF4E74")), Integer.valueOf(Color.parseColor("#FFF05C")), Integer.valueOf(Color.parseColor("#41F36E")), Integer.valueOf(Color.parseColor("#38E7FF")), Integer.valueOf(Color.parseColor("#A565FF")), Integer.valueOf(Color.parseColor("#F8F8F8")), Integer.valueOf(Color.parseColor("#FF5B6C")), Integer.valueOf(Color.parseColor("#FFE85A")), Integer.valueOf(Color.parseColor("#42EF73")), Integer.valueOf(Color.parseColor("#35DBFF")), Integer.valueOf(Color.parseColor("#A565FF")), -1, Integer.valueOf(Color.parseColor("#FF4E74")), Integer.valueOf(Color.parseColor("#FFF05C")), Integer.valueOf(Color.parseColor("#41F36E")), Integer.valueOf(Color.parseColor("#38E7FF")), Integer.valueOf(Color.parseColor("#E0E0E0"))});
    }

    /**
     * A count of 5 gives 0, 0.25, 0.5, 0.75 and 1; any count of 1 or less gives a single stop at
     * 0.
     */
    public final List<Float> evenlySpacedStops(int count) {
        if (count <= 1) {
            return CollectionsKt.listOf(Float.valueOf(0.0f));
        }
        ArrayList<Float> stops = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            stops.add(Float.valueOf((float) i / (count - 1)));
        }
        return stops;
    }

    /**
     * Coordinates outside the bitmap count as transparent, and a pixel is opaque only when its
     * alpha is above 10, so faint edge pixels are ignored.
     */
    public final boolean isOpaquePixel(Bitmap bitmap, int x, int y) {
        return x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight() && (bitmap.getPixel(x, y) >>> 24) > 10;
    }

    // Leftmost/rightmost opaque pixel of every row plus topmost/bottommost of every column.
    public final List<Pair<Float, Float>> collectEdgePoints(Bitmap bitmap) {
        // A fully transparent bitmap yields an empty list. A row or column with a single opaque
        // pixel adds one point, and a point found by both the row and column scans appears twice.
        final ArrayList edgePoints = new ArrayList();
        int rowCount = bitmap.getHeight();
        for (int y = 0; y < rowCount; y++) {
            // -1 means no opaque pixel has been seen in this row yet.
            int minX = -1;
            int maxX = -1;
            int columnCount = bitmap.getWidth();
            for (int x = 0; x < columnCount; x++) {
                if (isOpaquePixel(bitmap, x, y)) {
                    if (minX < 0) {
                        minX = x;
                    }
                    maxX = x;
                }
            }
            if (minX >= 0) {
                Float rowY = Float.valueOf(y);
                edgePoints.add(new Pair(Float.valueOf(minX), rowY));
                if (maxX != minX) {
                    edgePoints.add(new Pair(Float.valueOf(maxX), rowY));
                }
            }
        }
        int columnCount2 = bitmap.getWidth();
        for (int x2 = 0; x2 < columnCount2; x2++) {
            int minY = -1;
            int maxY = -1;
            int rowCount2 = bitmap.getHeight();
            for (int y2 = 0; y2 < rowCount2; y2++) {
                if (isOpaquePixel(bitmap, x2, y2)) {
                    if (minY < 0) {
                        minY = y2;
                    }
                    maxY = y2;
                }
            }
            if (minY >= 0) {
                Float columnX = Float.valueOf(x2);
                edgePoints.add(new Pair(columnX, Float.valueOf(minY)));
                if (maxY != minY) {
                    edgePoints.add(new Pair(columnX, Float.valueOf(maxY)));
                }
            }
        }
        return edgePoints;
    }
}
