/*
 * Lists text editing interaction states, from NONE through clicks on text, button and resolution
 * to CLICK_GO, with a cached entries list.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TextModify {
    NONE,
    CLICK_TEXT,
    CLICK_BTN,
    CLICK_RESOLUTION,
    CLICK_GO;
    
    private static final EnumEntries<TextModify> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TextModify> getEntries() {
        return ENTRIES;
    }
}
