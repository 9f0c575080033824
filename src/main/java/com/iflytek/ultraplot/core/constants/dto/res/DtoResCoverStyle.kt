package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 封面模板 风格
 */
data class DtoResCoverStyle @JvmOverloads constructor(
    var styleId: String? = null,
    var code: String? = null,
    var displayName: String? = null,
    var previewUrl: String? = null,
) : AbstractDto() {
}
