package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * All fields are nullable with null defaults, so any may be absent. Status and type are plain
 * strings here, not numeric codes as in DtoResWorkData.
 */
data class DtoTextInspirationData @JvmOverloads constructor(
    var taskId     : String? = null,
    var status     : String? = null,
    var content    : String? = null,
    var name       : String? = null,
    var type       : String? = null,
    var promptSets : List<DtoTextPromptData>? = null,
    var designTags : List<DtoTextPromptData>? = null
): AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        taskId: String?,
        status: String?,
        content: String?,
        name: String?,
        type: String?,
        promptSets: List<DtoTextPromptData>?,
        designTags: List<DtoTextPromptData>?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else taskId,
        if (mask and 2 != 0) null else status,
        if (mask and 4 != 0) null else content,
        if (mask and 8 != 0) null else name,
        if (mask and 16 != 0) null else type,
        if (mask and 32 != 0) null else promptSets,
        if (mask and 64 != 0) null else designTags
    )
}
