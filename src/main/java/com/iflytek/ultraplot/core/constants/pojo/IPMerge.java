/*
 * Lists three states, NONE, CLICK and START_MERGE, exposed in declaration order through the cached
 * entries list.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IPMerge {
    NONE,
    CLICK,
    START_MERGE;
    
    private static final EnumEntries<IPMerge> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<IPMerge> getEntries() {
        return ENTRIES;
    }
}
