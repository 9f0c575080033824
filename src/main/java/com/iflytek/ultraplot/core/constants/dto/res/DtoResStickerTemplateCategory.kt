/*
 * Nests categories recursively through children; level and sort default to zero, children to null.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResStickerTemplateCategory @JvmOverloads constructor(
    var id: String? = null,
    var name: String? = null,
    var level: Int = 0,
    var sort: Int = 0,
    var children: List<DtoResStickerTemplateCategory>? = null
): AbstractDto()
