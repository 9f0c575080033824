package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * One edit region; every field is nullable and defaults to null.
 */
data class DtoReqImageEditTextEditRegion @JvmOverloads constructor(
    var prompt: String? = null,
    var inputBox: MutableList<Long>? = null,
    var rleMask: String? = null,
) : AbstractDto()
