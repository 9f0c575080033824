/*
 * Pairs a tag's name with its key; both default to null.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResTag @JvmOverloads constructor(
    var name: String? = null,
    var key: String? = null
): AbstractDto()
