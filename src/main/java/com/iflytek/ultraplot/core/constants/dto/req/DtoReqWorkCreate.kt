package com.iflytek.ultraplot.core.constants.dto.req

import com.google.gson.JsonElement
import base.AbstractDto

/**
 * With all defaults, type is 0 and isLocal is false; name, snapshot and objectId stay null.
 */
data class DtoReqWorkCreate @JvmOverloads constructor(
    var name: String? = null,
    var snapshot: JsonElement? = null,
    var objectId: String? = null,
    var type: Int = 0,
    var isLocal: Boolean = false,
) : AbstractDto()
