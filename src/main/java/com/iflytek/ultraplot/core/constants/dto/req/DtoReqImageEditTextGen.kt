package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * Lists default to null rather than empty, so readers must null-check before iterating.
 */
data class DtoReqImageEditTextGen @JvmOverloads constructor(
    var sourceObjectIds: MutableList<String>? = null,
    var markedObjectIds: MutableList<String>? = null,
    var regions: MutableList<DtoReqImageEditTextEditRegion>? = null,
    var targetResolution: String? = null,
) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        sourceObjectIds: MutableList<String>?,
        markedObjectIds: MutableList<String>?,
        regions: MutableList<DtoReqImageEditTextEditRegion>?,
        targetResolution: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else sourceObjectIds,
        if (mask and 2 != 0) null else markedObjectIds,
        if (mask and 4 != 0) null else regions,
        if (mask and 8 != 0) null else targetResolution
    )
}
