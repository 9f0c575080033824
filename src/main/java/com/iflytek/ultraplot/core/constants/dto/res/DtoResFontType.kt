package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 字体
 */
data class DtoResFontType @JvmOverloads constructor(
    var code: Int? = null,
    var name: String? = null
) : AbstractDto() {
}
