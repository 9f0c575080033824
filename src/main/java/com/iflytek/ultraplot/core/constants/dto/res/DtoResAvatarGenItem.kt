package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 写真生成item模型描述类
 */
data class DtoResAvatarGenItem(
    var targetImageId: String? = null,
    var objectId: String? = null,
    var sourceImageObjectId: String? = null
):AbstractDto()
