package com.iflytek.ultraplot.core.constants.dto.req

data class DtoReqImagePersonGenExtraParams @JvmOverloads constructor(
    var keywords : String? = null,
    var imageName : String? = null,
    var ratio : String? = null,
    var hasSelectedRegion : Boolean = false
)
