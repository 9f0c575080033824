/*
 * Holds the two selection type strings, mask and box, as constants on a singleton holder.
 */
package com.iflytek.ultraplot.core.constants.pojo;

public final class SelectionType {

    public static final SelectionType INSTANCE = new SelectionType();

    public static final String TYPE_MASK = "mask";

    public static final String TYPE_BOX = "box";

    private SelectionType() {
    }
}
