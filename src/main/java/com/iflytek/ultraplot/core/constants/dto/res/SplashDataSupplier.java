/*
 * Names the splash data suppliers. Each constant carries a lower-case string, read through getV(),
 * so getV() and name() give different text: ALI gives "ali" against "ALI".
 */
package com.iflytek.ultraplot.core.constants.dto.res;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SplashDataSupplier {
    IFLYTEK("iflytek"),
    ALI("ali");
    
    private static final EnumEntries<SplashDataSupplier> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String v;

    SplashDataSupplier(final String v) {
        this.v = v;
    }

    public static EnumEntries<SplashDataSupplier> getEntries() {
        return ENTRIES;
    }

    public final String getV() {
        return this.v;
    }
}
