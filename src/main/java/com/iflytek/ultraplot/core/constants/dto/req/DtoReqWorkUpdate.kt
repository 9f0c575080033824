package com.iflytek.ultraplot.core.constants.dto.req

import com.google.gson.JsonElement
import base.AbstractDto

/**
 * The version v is nullable, so an unset value stays null instead of becoming 0.
 */
data class DtoReqWorkUpdate @JvmOverloads constructor(
    var snapshot: JsonElement? = null,
    var objectId: String? = null,
    var fid: String? = null,
    var v: Int? = null
) : AbstractDto()
