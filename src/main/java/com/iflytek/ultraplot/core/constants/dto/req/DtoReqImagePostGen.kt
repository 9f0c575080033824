/*
 * Carries five nullable request values, each defaulting to null; @JvmOverloads lets Java callers
 * omit trailing constructor arguments.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

data class DtoReqImagePostGen @JvmOverloads constructor(
    var presetId : String? = null,
    var ipObjectId : String? = null,
    var backgroundObjectId : String? = null,
    var activityType : Int? = null,
    var text : String? = null
) : AbstractDto()
