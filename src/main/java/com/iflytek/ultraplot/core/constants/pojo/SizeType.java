/*
 * Lists size settings, including stroke and corner size, with NONE first; getEntries returns the
 * cached list in declaration order.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SizeType {
    NONE,
    SIZE_TOUMING,
    SIZE,
    SIZE_STROKE,
    SIZE_CORNER;
    
    private static final EnumEntries<SizeType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SizeType> getEntries() {
        return ENTRIES;
    }
}
