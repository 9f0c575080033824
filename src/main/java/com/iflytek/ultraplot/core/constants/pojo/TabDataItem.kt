package com.iflytek.ultraplot.core.constants.pojo

import app.ui.MultiTypeItem

/**
 * Only type is nullable; the other fields default to empty strings, zero or false, and four are
 * exposed as plain Java fields.
 */
data class TabDataItem(
    @JvmField var name: String = "",
    var key: String = "",
    @JvmField var url: String = "",
    @JvmField var selected: Boolean = false,
    @JvmField var nameRes: Int = 0,
    var code: Int = 0,
    var type: Int? = null,
    var nameType: String = "",
) : MultiTypeItem() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        name: String?,
        key: String?,
        url: String?,
        selected: Boolean,
        nameRes: Int,
        code: Int,
        type: Int?,
        nameType: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) "" else name!!,
        if (mask and 2 != 0) "" else key!!,
        if (mask and 4 != 0) "" else url!!,
        if (mask and 8 != 0) false else selected,
        if (mask and 16 != 0) 0 else nameRes,
        if (mask and 32 != 0) 0 else code,
        if (mask and 64 != 0) null else type,
        if (mask and 128 != 0) "" else nameType!!
    )
}
