package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 生图响应数据
 */
data class DtoResGenImageData @JvmOverloads constructor(
    var sourceImageObjectIds: String? = null,
    var targetImageId: String? = null,
    var objectId: String? = null,
    var targetImageIds: List<String>? = null,
    var objectIds: List<String>? = null,
    var imageItems: List<DtoResImageInfo>? = null
) : AbstractDto() {
}
