package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 文本高亮返回实体。
 *
 * @property taskId 任务 ID
 * @property status 处理状态
 * @property summary 总结
 * @property highlights 高亮列表
 * @property errorMessage 错误信息
 * @property processingTime 耗时
 */
data class DtoResTextHighlightData @JvmOverloads constructor(
    var taskId: String? = null,
    var status: String? = null,
    var summary: String? = null,
    var highlights: List<DtoResTextHighlightItem>? = null,
    var errorMessage: String? = null,
    var processingTime: Long? = null
) : AbstractDto()
