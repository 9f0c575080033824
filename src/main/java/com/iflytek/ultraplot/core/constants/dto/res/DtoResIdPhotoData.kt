/*
 * Holds one ID-photo entry's fields as nullable, mutable properties, each defaulting to null.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResIdPhotoData @JvmOverloads constructor(
    var id: String? = null,
    var name: String? = null,
    var i18nKey: String? = null,
    var thumbnailUrl: String? = null,
    var baseImageUrl: String? = null,
    var beautyBaseImageUrl: String? = null,
    var defaultBgColor: String? = null,
    var bgColorPalette: List<String>? = null,
    var category: String? = null,
    var gender: String? = null,
) : AbstractDto()
