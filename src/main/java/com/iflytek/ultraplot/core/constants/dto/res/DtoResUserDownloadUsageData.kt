package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 用户下载次数返回实体。
 */
data class DtoResUserDownloadUsageData @JvmOverloads constructor(
    /**
     * 下载总次数上限。
     */
    var limit: Int = 0,
    /**
     * 已用下载次数。
     */
    var used: Int = 0,
    /**
     * 剩余可下载次数。
     */
    var remaining: Int = 0
) : AbstractDto()
