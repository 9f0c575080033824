package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * Lists default to null rather than empty, so readers must null-check before iterating.
 */
data class DtoReqImageEditTextGen @JvmOverloads constructor(
    var sourceObjectIds: MutableList<String>? = null,
    var markedObjectIds: MutableList<String>? = null,
    var regions: MutableList<DtoReqImageEditTextEditRegion>? = null,
    var targetResolution: String? = null,
) : AbstractDto()
