/*
 * Pairs a nullable list of system materials with a total count that defaults to zero.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResPicSystemMaterialList @JvmOverloads constructor(

    var systemMaterialsList: List<DtoResPicSystemMaterial>? = null,
    var total: Long = 0,

) : AbstractDto()
