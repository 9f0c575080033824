package com.iflytek.ultraplot.core.constants.dto.res

import com.google.gson.JsonElement
import base.AbstractDto

/**
 * 封面模板
 */
data class DtoResCoverTemplate @JvmOverloads constructor(
    var templateId: String? = null,
    var previewUrl: String? = null,
    /**
     * 封面模板名称
     */
    var name: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    /**
     * 模板json数据
     */
    var config: JsonElement? = null,
) : AbstractDto() {
}
