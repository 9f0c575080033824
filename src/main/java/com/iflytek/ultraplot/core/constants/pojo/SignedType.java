/*
 * Lists the signed variants NONE, SIGNED_BASE, SIGNED_FULL and SIGNED_PIC; getEntries returns them
 * in that order.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SignedType {
    NONE,
    SIGNED_BASE,
    SIGNED_FULL,
    SIGNED_PIC;
    
    private static final EnumEntries<SignedType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SignedType> getEntries() {
        return ENTRIES;
    }
}
