package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * Every field is nullable and defaults to null; ratio and size are free-form strings that this
 * class never validates.
 */
data class DtoReqImageFusionGen @JvmOverloads constructor(
    // 背景objectID
    var backgroundObjectId: String? = null,
    // 人物objectId
    var ipObjectId: String? = null,
    // 提示词
    var prompt: String? = null,
    // 比例
    var ratio: String? = null,
    // 尺寸
    var size: String? = null,
    // 生成数量
    var batchCount: Int? = null,
) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        backgroundObjectId: String?,
        ipObjectId: String?,
        prompt: String?,
        ratio: String?,
        size: String?,
        batchCount: Int?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else backgroundObjectId,
        if (mask and 2 != 0) null else ipObjectId,
        if (mask and 4 != 0) null else prompt,
        if (mask and 8 != 0) null else ratio,
        if (mask and 16 != 0) null else size,
        if (mask and 32 != 0) null else batchCount
    )
}
