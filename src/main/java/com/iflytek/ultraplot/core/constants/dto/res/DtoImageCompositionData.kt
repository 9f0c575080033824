/*
 * Holds three nullable text fields, each defaulting to null when omitted.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoImageCompositionData(
    var id: String? = null,
    var name: String? = null,
    var description: String? = null,
): AbstractDto()
