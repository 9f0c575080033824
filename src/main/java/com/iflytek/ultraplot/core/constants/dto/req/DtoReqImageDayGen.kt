/*
 * Holds an image generation request's values as nullable, mutable properties that all default to
 * null.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

data class DtoReqImageDayGen @JvmOverloads constructor(
    var prompt: String? = null,
    var type: String? = null,
    var industry: String? = null,
    var date: String? = null,
    var batchNumber: Int? = null,
    var batchIndex: Int? = null,
    var sourceObjectIds: MutableList<String>? = null,
    var ratio: String? = null,
    var size: String? = null,
) : AbstractDto()
