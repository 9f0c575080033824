/*
 * Describes one sticker background template; vipOnly defaults to false and every other field to
 * null.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResStickerBgTemplate @JvmOverloads constructor(
    var id: String? = null,
    var name: String? = null,
    var thumbnailUrl: String? = null,
    var vipOnly: Boolean = false,
    var imageUrl3x4: String? = null,
    var imageUrl9x16: String? = null,
): AbstractDto()
