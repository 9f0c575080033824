package com.iflytek.ultraplot.core.constants.dto.req

data class DtoReqImagePersonGenExtraParams @JvmOverloads constructor(
    var keywords : String? = null,
    var imageName : String? = null,
    var ratio : String? = null,
    var hasSelectedRegion : Boolean = false
) {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        keywords: String?,
        imageName: String?,
        ratio: String?,
        hasSelectedRegion: Boolean,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else keywords,
        if (mask and 2 != 0) null else imageName,
        if (mask and 4 != 0) null else ratio,
        if (mask and 8 != 0) false else hasSelectedRegion
    )
}
