/*
 * Turns a text highlight's colour into a hex string paired with an alpha percentage.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import kotlin.Pair;

import app.util2.RgbColor;

public final class TextDataItemKt {
    /**
     * Returns null when the highlight is null or its colour does not parse. Alpha is multiplied by
     * 100 and truncated, so an alpha of 0.555 gives 55.
     */
    public static final Pair<String, Integer> getColorAndAlpha(TextDataHighlight textDataHighlight) {
        Pair<String, Integer> pair = null;
        if (textDataHighlight != null) {
            RgbColor color = RgbColor.companion.parse(textDataHighlight.getColor(), true);
            if (color != null) {
               pair = new Pair<>(color.toHexString(), Integer.valueOf((int) (color.getAlpha() * 100)));
            }
            return pair;
        }
        return null;
    }
}
