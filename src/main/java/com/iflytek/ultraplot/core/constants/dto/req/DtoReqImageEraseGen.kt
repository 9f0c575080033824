package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

data class DtoReqImageEraseGen @JvmOverloads constructor(
    var sourceObjectIds: List<String>? = null,
    var markedObjectIds: List<String>? = null,
    var rleMask: String? = null,
    var inputBox: List<Long>? = null,
    // text水印文字 watermark水印 object 物品 person人物 clutter 杂物
    var eraseType: String? = null
) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        sourceObjectIds: List<String>?,
        markedObjectIds: List<String>?,
        rleMask: String?,
        inputBox: List<Long>?,
        eraseType: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else sourceObjectIds,
        if (mask and 2 != 0) null else markedObjectIds,
        if (mask and 4 != 0) null else rleMask,
        if (mask and 8 != 0) null else inputBox,
        if (mask and 16 != 0) null else eraseType
    )


    /**
     * Holds the wire strings allowed in eraseType; eraseType itself stays a plain String, so
     * values outside this enum are not rejected.
     */
    enum class EraseType(val value: String) {
        TEXT("text"),
        WATERMARK("watermark"),
        OBJECT("object"),
        PERSON("person"),
        CLUTTER("clutter");
    }
}
