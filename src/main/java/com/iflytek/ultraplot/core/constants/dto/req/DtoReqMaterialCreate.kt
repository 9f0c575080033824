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
):AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        snapshot: JsonElement?,
        objectId: String?,
        type: Int,
        materialType: Int,
        createTime: Long?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else snapshot,
        if (mask and 2 != 0) null else objectId,
        if (mask and 4 != 0) 1 else type,
        if (mask and 8 != 0) 1 else materialType,
        if (mask and 16 != 0) null else createTime
    )
}
