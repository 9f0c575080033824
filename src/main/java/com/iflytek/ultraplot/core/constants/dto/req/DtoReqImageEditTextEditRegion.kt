package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * One edit region; every field is nullable and defaults to null.
 */
data class DtoReqImageEditTextEditRegion @JvmOverloads constructor(
    var prompt: String? = null,
    var inputBox: MutableList<Long>? = null,
    var rleMask: String? = null,
) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        prompt: String?,
        inputBox: MutableList<Long>?,
        rleMask: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else prompt,
        if (mask and 2 != 0) null else inputBox,
        if (mask and 4 != 0) null else rleMask
    )
}
