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
): AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        generateType: Int?,
        generateSubType: Int?,
        sourceObjectIds: List<String>?,
        prompt: String?,
        batchCount: Int,
        extraParams: JsonElement?,
        originalTaskId: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else generateType,
        if (mask and 2 != 0) null else generateSubType,
        if (mask and 4 != 0) null else sourceObjectIds,
        if (mask and 8 != 0) null else prompt,
        if (mask and 16 != 0) 1 else batchCount,
        if (mask and 32 != 0) null else extraParams,
        if (mask and 64 != 0) null else originalTaskId
    )
}
