/*
 * Pairs a nullable template list with a separate total, which defaults to zero.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResStickerBgTemplateList @JvmOverloads constructor(
    var stickerBgTemplateList: List<DtoResStickerBgTemplate>? = null,
    var total: Long = 0,
): AbstractDto()
