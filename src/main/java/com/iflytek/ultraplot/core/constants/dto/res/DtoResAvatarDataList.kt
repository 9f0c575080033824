package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 写真列表返回对象
 */
data class DtoResAvatarDataList(
    var total: Int? = null,
    var avatarList: List<DtoResAvatarData>? = null
) : AbstractDto()
