/*
 * Carries a material list response: a separate total count and a DtoResMaterial list, both
 * nullable.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResMaterialList(
        /**
         * 总数量
         */
        var total: Int? = null,
        /**
         * 素材数据
         */
        var aiMaterialsList: MutableList<DtoResMaterial>? = null
) : AbstractDto()
