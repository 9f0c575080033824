/*
 * Holds an update request body: a nullable Gson JSON snapshot and two nullable string identifiers.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import com.google.gson.JsonElement
import base.AbstractDto

data class DtoReqMaterialUpdate @JvmOverloads constructor(
    var snapshot: JsonElement? = null,
    var objectId: String? = null,
    var id: String? = null
) : AbstractDto()
