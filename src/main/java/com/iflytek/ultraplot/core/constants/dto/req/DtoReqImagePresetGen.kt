/*
 * Carries three nullable request values defaulting to null, with @JvmOverloads constructors for
 * Java callers.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

data class DtoReqImagePresetGen @JvmOverloads constructor(
    var presetStyleId : String? = null,
    var ipObjectId : String? = null,
    var originalTaskId: String? = null,
) : AbstractDto()
