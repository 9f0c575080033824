package com.iflytek.ultraplot.core.constants.dto.req

/**
 * Unlike its siblings, this class does not extend AbstractDto; all four fields are nullable
 * strings.
 */
data class DtoReqImageOneDayGenExtraParams @JvmOverloads constructor(
    var type: String? = null,
    var industry: String? = null,
    var date: String? = null,
    var ratio: String? = null,
)
