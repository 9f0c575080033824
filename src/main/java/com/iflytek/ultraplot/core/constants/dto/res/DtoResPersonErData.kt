package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 人物衍生图数据
 */
data class DtoResPersonErData(
        /**
         * 人物衍生图id
         */
        var id: String? = null,
        /**
         * 资源类型
         */
        var type: Int? = null,
        /**
         * 衍生对象id
         */
        var derivativeObjectId: String? = null,
        /**
         * 创建时间
         */
        var createTime: String? = null,
        /**
         * 修改时间
         */
        var modifyTime: String? = null,
): AbstractDto()
