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
