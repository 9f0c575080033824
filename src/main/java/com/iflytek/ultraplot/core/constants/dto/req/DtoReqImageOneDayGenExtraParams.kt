package com.iflytek.ultraplot.core.constants.dto.req

/**
 * Unlike its siblings, this class does not extend AbstractDto; all four fields are nullable
 * strings.
 */
data class DtoReqImageOneDayGenExtraParams @JvmOverloads constructor(
    var type: String? = null,
    var industry: String? = null,
    var date: String? = null,
    var ratio: String? = null,
) {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        type: String?,
        industry: String?,
        date: String?,
        ratio: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else type,
        if (mask and 2 != 0) null else industry,
        if (mask and 4 != 0) null else date,
        if (mask and 8 != 0) null else ratio
    )
}
