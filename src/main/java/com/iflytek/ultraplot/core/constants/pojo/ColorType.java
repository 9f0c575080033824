/*
 * Enumerates colour targets and colour actions, with NONE first. getEntries returns a cached
 * entries list built once from values().
 */
package com.iflytek.ultraplot.core.constants.pojo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ColorType {
    NONE,
    COLOR_TEXT,
    COLOR_BG,
    COLOR_STROKE,
    COLOR_HIGHLIGHT,
    COLOR_SIGNED,
    COLOR_EYEDROPPER,
    COLOR_CLEAR,
    COLOR_GRADIENT_WHEEL;
    
    private static final EnumEntries<ColorType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ColorType> getEntries() {
        return ENTRIES;
    }
}
