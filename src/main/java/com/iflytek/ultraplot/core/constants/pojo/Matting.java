/*
 * Lists matting states: NONE first, then MATTE, the start, in-progress and end erase steps, and
 * SOFT, with a cached entries list.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Matting {
    NONE,
    MATTE,
    ERASE_START,
    ERASE_PRO,
    ERASE_END,
    SOFT;
    
    private static final EnumEntries<Matting> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Matting> getEntries() {
        return ENTRIES;
    }
}
