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
) : AbstractDto()
