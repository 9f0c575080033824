package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 用户迁移跳转数据
 */
data class DtoResUserMigrateData @JvmOverloads constructor(
    /** 是否显示迁移入口 */
    var show: Boolean = false,
    /** 跳转链接 */
    var url: String? = null,
    /** 展示文案 */
    var text: String? = null
) : AbstractDto()
