package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * All fields are nullable with null defaults, so any field may be absent; callers must handle null
 * for each.
 */
data class DtoTextPromptData(
    var title: String? = null,
    var prompt: String? = null,
    var idea: String? = null,
    var type: String? = null,
) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        title: String?,
        prompt: String?,
        idea: String?,
        type: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else title,
        if (mask and 2 != 0) null else prompt,
        if (mask and 4 != 0) null else idea,
        if (mask and 8 != 0) null else type
    )
}
