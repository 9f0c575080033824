package com.iflytek.ultraplot.core.constants.pojo

/**
 * @Description : 高亮
 */

data class TextDataHighlight @JvmOverloads constructor(
    var hasHighlight: Boolean = false,

    var type: String? = null,

    var color: String? = null,

    var strokeWidth: Float? = null
)
