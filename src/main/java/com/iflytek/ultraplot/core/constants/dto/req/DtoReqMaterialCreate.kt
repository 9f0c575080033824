package com.iflytek.ultraplot.core.constants.dto.req

import com.google.gson.JsonElement
import base.AbstractDto

/**
 * The type and materialType fields default to 1 and are never null; the snapshot field carries
 * arbitrary JSON.
 */
data class DtoReqMaterialCreate @JvmOverloads constructor(
    var snapshot: JsonElement? = null,
    var objectId:String? = null,
    var type:Int = 1,
    var materialType:Int = 1,
    var createTime:Long? = null
):AbstractDto()
