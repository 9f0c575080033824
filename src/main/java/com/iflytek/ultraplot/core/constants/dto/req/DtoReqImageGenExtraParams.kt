package com.iflytek.ultraplot.core.constants.dto.req

/**
 * Every field is nullable with a null default, so an absent key stays null rather than failing;
 * inputBox is a list of integer lists.
 */
data class DtoReqImageGenExtraParams @JvmOverloads constructor(
    var style: String?=null,
    var composition: String?=null,
    var ratio: String?=null,
    var inputBox: List<List<Int>>?=null,
) {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        style: String?,
        composition: String?,
        ratio: String?,
        inputBox: List<List<Int>>?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else style,
        if (mask and 2 != 0) null else composition,
        if (mask and 4 != 0) null else ratio,
        if (mask and 8 != 0) null else inputBox
    )
}
