/*
 * Lists the NONE, CLICK, CLICK_RETRY and CLICK_STOP states; getEntries returns the cached entries
 * list.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HDUltra {
    NONE,
    CLICK,
    CLICK_RETRY,
    CLICK_STOP;
    
    private static final EnumEntries<HDUltra> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<HDUltra> getEntries() {
        return ENTRIES;
    }
}
