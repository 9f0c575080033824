package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 写真item模型描述类
 */
data class DtoResAvatarItem(
    var id: String? = null,
    var recreationType: Int? = null,
    var avatarName: String? = null,
    var resultObjectId: String? = null,
    var resultImageUrl: String? = null,
    var createTime: String? = null
) : AbstractDto()
