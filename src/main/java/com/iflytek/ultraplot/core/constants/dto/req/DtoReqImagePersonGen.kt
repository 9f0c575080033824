/*
 * Holds seven mutable request fields; only activityType cannot be null, and it defaults to zero.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * sourceImageObjectIds can be null or empty, and nothing here tells the two apart.
 */
data class DtoReqImagePersonGen @JvmOverloads constructor(
    var activityType: Int = 0,
    var sceneType: String? = null,
    var mode: String? = null,
    var templateId: String? = null,
    var prompt: String? = null,
    var sourceImageObjectIds: List<String>? = null,
    var baseImageObjectId: String? = null,
) : AbstractDto()
