/*
 * Immutable pair of crop settings, a padding and a transparency threshold, with value-based
 * equals, hashCode and toString.
 */
package app.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 裁剪配置
 */
public final class CropConfig {
    public final int padding;
    public final int minTransparencyThreshold;

    /**
     * 裁剪配置
     *
     * @param padding                  边距
     * @param minTransparencyThreshold 透明像素阈值
     */
    public CropConfig(int padding, int minTransparencyThreshold) {
        this.padding = padding;
        this.minTransparencyThreshold = minTransparencyThreshold;
    }

    /**
     * Constructor for default arguments. Bit 1 of mask replaces padding with
     * CommonConstants.getConfigValue(), and bit 2 replaces the threshold with 10; for example,
     * mask 2 keeps the given padding and uses 10.
     */
    public CropConfig(int padding, int minTransparencyThreshold, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? CommonConstants.getConfigValue() : padding,
                (mask & 2) != 0 ? 10 : minTransparencyThreshold);
    }

    public CropConfig() {
        // Mask 3 sets both bits, so both fields take their defaults and the zero arguments are
        // ignored.
        this(0, 0, 3, null);
    }

    public final int getPadding() {
        return this.padding;
    }

    public final int getMinTransparencyThreshold() {
        return this.minTransparencyThreshold;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof CropConfig)) {
            return false;
        }

        CropConfig config = (CropConfig) other;
        if (this.padding != config.padding) {
            return false;
        }

        return this.minTransparencyThreshold == config.minTransparencyThreshold;
    }

    @Override
    public int hashCode() {
        // Padding 2 and threshold 10 give 2*31+10 = 72; configs that are equal under equals always
        // hash alike.
        return Integer.hashCode(this.padding) * 31 + Integer.hashCode(this.minTransparencyThreshold);
    }

    @Override
    public String toString() {
        return "CropConfig(padding=" + this.padding + ", minTransparencyThreshold=" + this.minTransparencyThreshold + ")";
    }
}
