/*
 * Lists the three cover image modes. Each carries a string value equal to its constant name, and a
 * cached entries list supports Kotlin-style iteration.
 */
package com.iflytek.ultraplot.core.constants.dto.req;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CoverImageMode {
    TITLE("TITLE"),
    IMAGE("IMAGE"),
    TEMPLATE("TEMPLATE");
    
    private static final EnumEntries<CoverImageMode> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    CoverImageMode(String value) {
        this.value = value;
    }

    public static EnumEntries<CoverImageMode> getEntries() {
        return ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }
}
