package com.iflytek.ultraplot.core.constants.dto.req

import com.google.gson.JsonElement
import base.AbstractDto

data class DtoReqImageGen @JvmOverloads constructor(
    var generateType: Int?=null,
    var generateSubType: Int?=null,
    var sourceObjectIds: List<String>?=null,
    var prompt: String?=null,
    var batchCount: Int=1,
    var extraParams: JsonElement?=null,
    var originalTaskId: String?=null
): AbstractDto()
