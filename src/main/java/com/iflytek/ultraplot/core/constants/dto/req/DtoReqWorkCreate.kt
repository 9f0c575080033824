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
) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        name: String?,
        snapshot: JsonElement?,
        objectId: String?,
        type: Int,
        isLocal: Boolean,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else name,
        if (mask and 2 != 0) null else snapshot,
        if (mask and 4 != 0) null else objectId,
        if (mask and 8 != 0) 0 else type,
        if (mask and 16 != 0) false else isLocal
    )
}
