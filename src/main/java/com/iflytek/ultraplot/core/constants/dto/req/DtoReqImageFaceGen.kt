package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * All fields are nullable with null defaults; activityType and batchCount are boxed Ints, so null
 * stays distinct from zero.
 */
data class DtoReqImageFaceGen @JvmOverloads constructor(
    var description: String? = null,
    // 人物ObjectID
    var ipObjectId: String? = null,
    // 底图ObjectID
    var referenceObjectId: String? = null,
    // 任务类型
    var activityType: Int? = null,
    var batchCount: Int? = null,
    var ratio: String? = null,
    var size: String? = null,
    // 原始指令id
    var originalTaskId: String? = null,
) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        description: String?,
        ipObjectId: String?,
        referenceObjectId: String?,
        activityType: Int?,
        batchCount: Int?,
        ratio: String?,
        size: String?,
        originalTaskId: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else description,
        if (mask and 2 != 0) null else ipObjectId,
        if (mask and 4 != 0) null else referenceObjectId,
        if (mask and 8 != 0) null else activityType,
        if (mask and 16 != 0) null else batchCount,
        if (mask and 32 != 0) null else ratio,
        if (mask and 64 != 0) null else size,
        if (mask and 128 != 0) null else originalTaskId
    )
}
