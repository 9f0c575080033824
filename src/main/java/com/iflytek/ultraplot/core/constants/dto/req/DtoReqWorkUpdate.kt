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
) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        snapshot: JsonElement?,
        objectId: String?,
        fid: String?,
        v: Int?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else snapshot,
        if (mask and 2 != 0) null else objectId,
        if (mask and 4 != 0) null else fid,
        if (mask and 8 != 0) null else v
    )
}
