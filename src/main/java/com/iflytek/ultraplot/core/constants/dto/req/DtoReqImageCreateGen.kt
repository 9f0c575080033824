package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * 生图创建请求
 */
data class DtoReqImageCreateGen @JvmOverloads constructor(
    var presetStyleId: String? = null,
    var description: String? = null,
    var ipObjectId: String? = null,
    var ratio: String? = null,
    var size: String? = null,
    var originalTaskId: String? = null
) : AbstractDto()
