/*
 * Lists erase modes: NONE, MANUAL, TEXT and WATERMARK, then NEW and NEW_GO, with a cached entries
 * list in that order.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Erase {
    NONE,
    MANUAL,
    TEXT,
    WATERMARK,
    NEW,
    NEW_GO;
    
    private static final EnumEntries<Erase> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Erase> getEntries() {
        return ENTRIES;
    }
}
