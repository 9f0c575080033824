/*
 * Carries the share id and share URL for a poster, both nullable.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResPoster @JvmOverloads constructor(

    var shareId: String? = null,
    var shareUrl: String? = null,

) : AbstractDto()
