/*
 * Marks a source as user or api. toString returns the lower-case value, so concatenation and
 * String.valueOf give "user" or "api" rather than the constant name.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Source {
    USER("user"),
    API("api");
    
    private static final EnumEntries<Source> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    Source(String value) {
        this.value = value;
    }

    public static EnumEntries<Source> getEntries() {
        return ENTRIES;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
