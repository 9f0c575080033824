/*
 * Holds one page of template details with total element and page counts, page size and page
 * number.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResPicTemplateList @JvmOverloads constructor(

    var content: List<DtoResPicTemplateDetail>? = null,
    var totalElements: Long = 0,
    var totalPages: Int = 0,
    var size: Int = 0,
    var number: Int = 0,

) : AbstractDto()
