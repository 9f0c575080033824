/*
 * Turns a Path and a StrokeStyle into a new bitmap holding a banded outline. It draws a wide
 * stroke, clears a narrow band along the path and may redraw that band in the border color, then
 * clears everything the path encloses. createPathEffect supplies the stroke's shape effect; it
 * builds jittered, sketchy or dashed effects once per parameter set and keeps them in effectCache.
 * createGradient supplies an optional linear shader that the stroke and the border share. The
 * three Paint fields are reset and set up again inside each renderBitmap call, so they carry state
 * only between the draws of a single render.
 */
package app.pathstyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.LruCache;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

/**
 * 路径描边渲染器
 * <p>
 * 使用 Android Paint 系统将路径绘制为描边 Bitmap。
 *
 * <h3>主要功能</h3>
 * <ul>
 *   <li>渐变描边：支持多色渐变</li>
 *   <li>独立边框：支持边框颜色与渐变色</li>
 *   <li>抗锯齿：高质量抗锯齿效果</li>
 *   <li>缓存优化：PathEffect 使用 LruCache 缓存</li>
 * </ul>
 */
public final class PathStrokeRenderer {

    /**
     * Draws the wide outer stroke and is the only paint that gets the style's path effect.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used twice per render in CLEAR mode: first as a narrow stroke along the path, then as a fill
     * of the area the path encloses.
     */
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paints the border band in STROKE style, over the strip that clearPaint has just cleared.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Used only as the corner radius of the NORMAL style's CornerPathEffect, so sharp joints are
     * rounded by 2 canvas units.
     */
    public final float strokeScale= 2;

    /**
     * Holds at most 20 effects, since LruCache counts each entry as one by default; the least
     * recently used entry is dropped first.
     */
    public final LruCache<String, PathEffect> effectCache = new LruCache<>(20);

    /**
     * Lays the gradient along a line through the bitmap center at the configured angle, with
     * half-length equal to half the diagonal, so the colors span the whole bitmap at any angle;
     * e.g. 100x100 at angle 0 gives half-length about 70.71, start (-20.71, 50) and end (120.71,
     * 50).
     */
    public final LinearGradient createGradient(StrokeStyle config, int width, int height) {
        // Degrees to radians; canvas y grows downward, so an angle of 90 runs the gradient from
        // top to bottom.
        double angle = config.getAngle() / 180.0 * Math.PI;
        float centerX = width / 2f;
        float centerY = height / 2f;
        float centerLineLength = (float) Math.sqrt((float) width * width + (float) height * height) / 2;
        float x = centerX - (float) Math.cos(angle) * centerLineLength;
        float y = centerY - (float) Math.sin(angle) * centerLineLength;

        float endY = height / 2f + (float) Math.sin(angle) * centerLineLength;
        float endX = width / 2f + (float) Math.cos(angle) * centerLineLength;

        // CLAMP repeats the edge colors past both ends; LinearGradient throws
        // IllegalArgumentException with fewer than two colors or when the positions count differs
        // from the colors count.
        return new LinearGradient(x, y, endX, endY,
                CollectionsKt.toIntArray(config.getColors()),
                CollectionsKt.toFloatArray(config.getPositions()),
                Shader.TileMode.CLAMP);
    }

    /**
     * NORMAL builds a new CornerPathEffect on every call. The other three types are looked up in
     * effectCache by a key made of a type prefix and exactly the values the effect is built from,
     * so equal settings share one instance.
     */
    public final PathEffect createPathEffect(StrokeStyle config) {
        switch (config.getType()) {
            case  NORMAL:{
                return new CornerPathEffect(strokeScale);
            }
            case HAND_DRAWN: {
                // Width is part of the key because the deviation scales with it.
                String key = "hand_" + config.getWidth() + "_" + config.getJitter() + "_" + config.getRoughness();
                PathEffect effect = effectCache.get(key);
                if (effect == null) {
                    // Example: roughness 0.5, width 10 and jitter 1 give 5-unit segments displaced
                    // by up to 3.
                    float segmentLength = 2 + config.getRoughness() * 6;
                    float deviation = config.getWidth() * 0.3f * config.getJitter();
                    DiscretePathEffect discrete = new DiscretePathEffect(segmentLength, deviation);
                    CornerPathEffect corner = new CornerPathEffect(1.5f);
                    // ComposePathEffect applies the inner corner effect first and then applies the
                    // discrete jitter to the rounded result.
                    effect = new ComposePathEffect(discrete, corner);
                    effectCache.put(key, effect);
                }
                return effect;
            }
            case SKETCH: {
                String key = "sketch_" + config.getWidth() + "_" + config.getJitter() + "_" + config.getRoughness();
                PathEffect effect = effectCache.get(key);
                if (effect == null) {
                    float segmentLength = 4 + config.getRoughness() * 6;
                    // Unlike HAND_DRAWN, the deviation stays at 20% of width even when jitter is
                    // 0; width 10 with jitter 0.5 gives 10 × 0.4 = 4.
                    float deviation = config.getWidth() * (0.2f + config.getJitter() * 0.4f);
                    DiscretePathEffect discrete = new DiscretePathEffect(segmentLength, deviation);
                    CornerPathEffect corner = new CornerPathEffect(3f);
                    effect = new ComposePathEffect(discrete, corner);
                    effectCache.put(key, effect);
                }
                return effect;
            }
            case DASH: {
                String key = "dash_" + config.getDashLength() + "_" + config.getDashPhase();
                PathEffect effect = effectCache.get(key);
                if (effect == null) {
                    // Equal on and off lengths: a dash length of 8 draws 8 and skips 8, shifted
                    // along the path by the phase.
                    float[] intervals = new float[]{config.getDashLength(), config.getDashLength()};
                    effect = new DashPathEffect(intervals, config.getDashPhase());
                    effectCache.put(key, effect);
                }
                return effect;
            }
            default:
                // Reached only for a type value that has no case here.
                throw new NoWhenBranchMatchedException();
        }
    }


    /**
     * Empties effectCache; later calls to createPathEffect rebuild effects when they are needed.
     */
    public void clearCache() {
        effectCache.evictAll();
    }

    /**
     * 根据路径和样式配置渲染成 Bitmap
     *
     * <p>支持：描边、独立边框、渐变色、抗锯齿</p>
     *
     * <p><b>渐变色说明：</b>
     * <ul>
     *   <li>描边渐变：使用 StrokeStyle 中的渐变配置，配置 colors, positions, angle 参数</li>
     *   <li>边框渐变：使用 StrokeStyle 中的 borderColor 参数，开启渐变时与描边使用相同的渐变配置</li>
     * </ul>
     *
     * @param path   路径
     * @param config 样式配置
     * @param width      bitmap 宽度
     * @param height     bitmap 高度
     * @return 生成的 Bitmap
     */
    public Bitmap renderBitmap(Path path, StrokeStyle config, int width, int height) {
        // Each call allocates a new, initially transparent bitmap that the caller then owns.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float borderWidth = config.getBorderWidth();
        float strokeWidth = config.getWidth();

        // 步骤 1: 绘制描边（带或不带渐变）
        strokePaint.reset();
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the path, so this width reaches strokeWidth + borderWidth on
        // each side; width 6 and border 2 give a 16-wide paint spanning 8 each way.
        strokePaint.setStrokeWidth(2*(strokeWidth + borderWidth));
        strokePaint.setColor(config.getColor());
        strokePaint.setAntiAlias(true);
        strokePaint.setPathEffect(createPathEffect(config));

        if (config.isGradient()) {
           // With a shader set, the paint color's RGB is replaced and only its alpha still
           // applies.
           Shader gradient = createGradient(config, width, height);
            strokePaint.setShader(gradient);
        }
        canvas.drawPath(path, strokePaint);

        // 步骤 2: 如果需要边框，先去除中心线，再绘制边框
        if (borderWidth > 0) {
            // 2.1 去除中心线
            clearPaint.reset();
            clearPaint.setAntiAlias(true);
            clearPaint.setStyle(Paint.Style.STROKE);
            // This paint has no path effect, so the cleared band follows the unaltered path, not
            // the jittered or dashed stroke.
            clearPaint.setStrokeWidth(2 * borderWidth);
            // CLEAR zeroes the pixels within borderWidth of the path before the border is drawn,
            // so a translucent border color lands on transparency instead of blending with the
            // stroke.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(path, clearPaint);
            // A border color of 0 leaves the cleared band transparent, which leaves a gap between
            // the path and the outer stroke.
            if(config.getBorderColor()!=0){
                // 2.2 绘制边框（带或不带渐变）
                fillPaint.reset();
                fillPaint.setAntiAlias(true);
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeWidth(2 * borderWidth);
                fillPaint.setColor(config.getBorderColor());

                // With gradient on, the border uses the same gradient colors as the stroke, so the
                // band differs only by the border color's alpha.
                if (config.isGradient()) {
                    Shader gradient = createGradient(config, width, height);
                    fillPaint.setShader(gradient);
                }

                canvas.drawPath(path, fillPaint);
            }
        }

        // 最后一次清除中心路径
        clearPaint.reset();
        clearPaint.setAntiAlias(true);
        // FILL clears the enclosed area, so for a closed path only the outer half of the bands
        // remains; width 6 and border 2 leave border color from 0 to 2 outside the path and stroke
        // color from 2 to 8.
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(path, clearPaint);

        return bitmap;
    }
}
