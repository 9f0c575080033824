package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 高亮片段项。
 */
data class DtoResTextHighlightItem @JvmOverloads constructor(
    var id: String? = null,
    var label: String? = null,
    var start: Int? = null,
    var end: Int? = null,
    var text: String? = null,
    var reason: String? = null
) : AbstractDto()
