package com.iflytek.ultraplot.core.constants.dto.res

/**
 * Plain data class, unlike the other DTOs here it does not extend AbstractDto; every field is
 * nullable and defaults to null.
 */
data class DtoResImageInfo(
    var targetImageId: String? = null, // 生成ppt图片的id
    var objectId: String? = null,      // 原图objectId
    var designConcept: String? = null, // 设计理念或设计内容
    var typeEnum: String? = null,   // 类型
){

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        targetImageId: String?,
        objectId: String?,
        designConcept: String?,
        typeEnum: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else targetImageId,
        if (mask and 2 != 0) null else objectId,
        if (mask and 4 != 0) null else designConcept,
        if (mask and 8 != 0) null else typeEnum
    )


}
