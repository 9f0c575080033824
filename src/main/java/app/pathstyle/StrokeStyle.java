/*
 * Immutable value holding every parameter of one outline stroke. PathStrokeRenderer reads it
 * through the getters and BitmapStroker through getOutset. The full constructor stores values as
 * given, with null gradient lists replaced by empty ones. The mask form substitutes defaults bit
 * by bit and then delegates to it. The nested Presets builds the menu styles on top of the full
 * constructor.
 */
package app.pathstyle;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Look of a sticker outline stroke, drawn by PathStrokeRenderer around the outline path:
 * a band of {@code width} (coloured with {@code color}, or the gradient of {@code colors}/
 * {@code positions}/{@code angle}) outside an inner band of {@code borderWidth} filled with
 * {@code borderColor} (0 leaves that band transparent). HAND_DRAWN/SKETCH shake the line by
 * {@code jitter}/{@code roughness}; DASH uses {@code dashLength}/{@code dashPhase}.
 * The constructor with mask and marker is the Kotlin default-argument form the callers use.
 */
public final class StrokeStyle {

    /**
     * Shared entry point to the presets. Presets has a package-private constructor, so code
     * outside the package uses this instance.
     */
    public static final Presets PRESETS = new Presets();

    private final StrokeType type;
    private final float width;
    private final float borderWidth;
    private final int color;
    private final int borderColor;
    /**
     * Never null after construction, and kept as the list passed in rather than copied.
     */
    private final List<Integer> colors;
    private final List<Float> positions;
    private final float angle;
    private final float jitter;
    private final float roughness;
    private final float dashLength;
    private final float dashPhase;

    public StrokeStyle(StrokeType type, float width, float borderWidth, int color, int borderColor,
                       List<Integer> colors, List<Float> positions, float angle, float jitter,
                       float roughness, float dashLength, float dashPhase) {
        this.type = type;
        this.width = width;
        this.borderWidth = borderWidth;
        this.color = color;
        this.borderColor = borderColor;
        // Null lists become empty lists, so isGradient and the getters never face null.
        this.colors = colors == null ? Collections.<Integer>emptyList() : colors;
        this.positions = positions == null ? Collections.<Float>emptyList() : positions;
        this.angle = angle;
        this.jitter = jitter;
        this.roughness = roughness;
        this.dashLength = dashLength;
        this.dashPhase = dashPhase;
    }

    /**
     * Default-argument form: bit i of mask set means parameter i takes its default (type NORMAL,
     * width 12, no border, white, border colour 0, no gradient, angle 0, no jitter/roughness,
     * dash length 10, phase 0).
     */
    public StrokeStyle(StrokeType type, float width, float borderWidth, int color, int borderColor,
                       List<Integer> colors, List<Float> positions, float angle, float jitter,
                       float roughness, float dashLength, float dashPhase, int mask, Object marker) {
        // Each bit from 1 up to 2048 stands for one parameter in declaration order. A mask of 6
        // (bits 2 and 4) gives width 12 and borderWidth 0, and every other argument is used as
        // passed.
        this((mask & 1) != 0 ? StrokeType.NORMAL : type,
                (mask & 2) != 0 ? 12.0f : width,
                (mask & 4) != 0 ? 0.0f : borderWidth,
                (mask & 8) != 0 ? Color.WHITE : color,
                (mask & 16) != 0 ? 0 : borderColor,
                (mask & 32) != 0 ? null : colors,
                (mask & 64) != 0 ? null : positions,
                (mask & 128) != 0 ? 0.0f : angle,
                (mask & 256) != 0 ? 0.0f : jitter,
                (mask & 512) != 0 ? 0.0f : roughness,
                (mask & 1024) != 0 ? 10.0f : dashLength,
                (mask & 2048) != 0 ? 0.0f : dashPhase);
    }

    public StrokeType getType() {
        return type;
    }

    public float getWidth() {
        return width;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getColor() {
        return color;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public List<Float> getPositions() {
        return positions;
    }

    public float getAngle() {
        return angle;
    }

    public float getJitter() {
        return jitter;
    }

    public float getRoughness() {
        return roughness;
    }

    public float getDashLength() {
        return dashLength;
    }

    public float getDashPhase() {
        return dashPhase;
    }

    /** A gradient needs at least two colours and one stop per colour. */
    public boolean isGradient() {
        // Lengths must match: seven colours with seven stops qualify, but seven colours with six
        // stops do not, and neither does a single colour.
        return colors.size() >= 2 && positions.size() == colors.size();
    }

    /**
     * How far the stroke reaches outside the outline: the inner border band plus the stroke band,
     * plus the largest sideways shake of the hand-drawn / sketch effects of PathStrokeRenderer.
     */
    public float getOutset() {
        // Only HAND_DRAWN and SKETCH add shake; NORMAL and DASH stay within width + borderWidth.
        float shake = 0.0f;
        if (type == StrokeType.HAND_DRAWN) {
            // Width 10 and jitter 0.5 give a shake of 1.5, so with borderWidth 4 the outset is
            // 15.5.
            shake = width * 0.3f * jitter;
        } else if (type == StrokeType.SKETCH) {
            // SKETCH keeps a shake of at least 0.2 of the width even at jitter 0. Width 10 and
            // jitter 0.5 give 10 * 0.4 = 4.
            shake = width * (0.2f + jitter * 0.4f);
        }
        return width + borderWidth + shake;
    }

    /**
     * Ready-made styles of the sticker stroke menu. The *WithDefaults statics are the Kotlin
     * default-argument forms (instance first, then arguments, mask, marker).
     */
    public static final class Presets {

        Presets() {
        }

        /** Plain outline of one colour. */
        public StrokeStyle solid(float width, int color) {
            // No border and no gradient; dash length 10 and phase 0 match the defaults of the mask
            // constructor.
            return new StrokeStyle(StrokeType.NORMAL, width, 0.0f, color, 0, null, null, 0.0f, 0.0f, 0.0f, 10.0f, 0.0f);
        }

        /** mask bit 1: width defaults to 12. */
        public static StrokeStyle solidWithDefaults(Presets presets, float width, int color, int mask, Object marker) {
            // Only width has a default here; color is always taken as passed.
            if ((mask & 1) != 0) {
                width = 12.0f;
            }
            return presets.solid(width, color);
        }

        /** Outline in the colours of the rainbow, diagonal. */
        public StrokeStyle rainbow(float width, float borderWidth) {
            List<Integer> colors = new ArrayList<>();
            colors.add(Color.parseColor("#FF3B30"));
            colors.add(Color.parseColor("#FF9500"));
            colors.add(Color.parseColor("#FFCC00"));
            colors.add(Color.parseColor("#34C759"));
            colors.add(Color.parseColor("#00C7BE"));
            colors.add(Color.parseColor("#007AFF"));
            colors.add(Color.parseColor("#AF52DE"));
            // Seven colours on evenly spread stops 0, 1/6 up to 1, with a white border band and a
            // 45-degree angle.
            return gradient(width, borderWidth, colors, evenStops(colors.size()), Color.WHITE, 45.0f);
        }

        /** Gradient outline; the border band (when borderWidth > 0) takes borderColor. */
        public StrokeStyle gradient(float width, float borderWidth, List<Integer> colors, List<Float> positions, int borderColor, float angle) {
            // The single colour falls back to the first gradient colour, or to white when there is
            // none, so color is always set even when isGradient is false.
            return new StrokeStyle(StrokeType.NORMAL, width, borderWidth, colors == null || colors.isEmpty() ? Color.WHITE : colors.get(0),
                    borderColor, colors, positions, angle, 0.0f, 0.0f, 10.0f, 0.0f);
        }

        /** mask bit 32: angle defaults to 0. */
        public static StrokeStyle gradientWithDefaults(Presets presets, float width, float borderWidth, List<Integer> colors,
                                                       List<Float> positions, int borderColor, float angle, int mask, Object marker) {
            // Bit 32 is the only default checked; the other arguments are used as passed.
            if ((mask & 32) != 0) {
                angle = 0.0f;
            }
            return presets.gradient(width, borderWidth, colors, positions, borderColor, angle);
        }

        /**
         * Yellow dashes of dashLength on a white band of borderWidth; the seed picks where along
         * the outline the first dash starts, so neighbouring stickers do not look identical.
         */
        public StrokeStyle dashed(float width, float borderWidth, int seed, float dashLength) {
            // Random with a fixed seed returns the same first float every time, so one seed always
            // gives the same phase. The phase lies in [0, 2 * dashLength), so dashLength 10 gives
            // a phase below 20.
            float phase = new Random(seed).nextFloat() * 2.0f * dashLength;
            return new StrokeStyle(StrokeType.DASH, width, borderWidth, Color.parseColor("#FFD60A"), Color.WHITE,
                    null, null, 0.0f, 0.0f, 0.0f, dashLength, phase);
        }

        /** White outline kept apart from the sticker by a transparent band of borderWidth. */
        public StrokeStyle transparent(float width, float borderWidth) {
            // Border colour 0 leaves the border band transparent, so the white stroke sits
            // borderWidth away from the sticker.
            return new StrokeStyle(StrokeType.NORMAL, width, borderWidth, Color.WHITE, 0, null, null, 0.0f, 0.0f, 0.0f, 10.0f, 0.0f);
        }

        private static List<Float> evenStops(int count) {
            List<Float> stops = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Stops run from 0 to 1 in equal steps: 3 colours give 0, 0.5 and 1. A single
                // colour gets 0, and a count of 0 gives an empty list.
                stops.add(count == 1 ? 0.0f : i / (float) (count - 1));
            }
            return stops;
        }
    }
}
