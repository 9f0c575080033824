package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * All fields are nullable with null defaults, so any may be absent. Status and type are plain
 * strings here, not numeric codes as in DtoResWorkData.
 */
data class DtoTextInspirationData @JvmOverloads constructor(
    var taskId     : String? = null,
    var status     : String? = null,
    var content    : String? = null,
    var name       : String? = null,
    var type       : String? = null,
    var promptSets : List<DtoTextPromptData>? = null,
    var designTags : List<DtoTextPromptData>? = null
): AbstractDto()
