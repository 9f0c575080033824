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
) : AbstractDto()
