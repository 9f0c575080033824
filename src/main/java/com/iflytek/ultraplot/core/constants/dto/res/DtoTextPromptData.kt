package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * All fields are nullable with null defaults, so any field may be absent; callers must handle null
 * for each.
 */
data class DtoTextPromptData(
    var title: String? = null,
    var prompt: String? = null,
    var idea: String? = null,
    var type: String? = null,
) : AbstractDto()
