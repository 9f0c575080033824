/*
 * Holds six mutable request fields, all nullable and null until set.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * batchCount stays null unless given, and nothing here checks its range.
 */
data class DtoReqImageMemeGen @JvmOverloads constructor(
    var prompt: String? = null,
    var style: String? = null,
    var composition: String? = null,
    var ratio: String? = null,
    var size: String? = null,
    var batchCount: Int? = null,
) : AbstractDto()
