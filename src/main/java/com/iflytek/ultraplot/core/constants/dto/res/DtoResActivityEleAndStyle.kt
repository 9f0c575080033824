/*
 * Pairs two lists of activity items; both default to null rather than empty lists.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResActivityEleAndStyle(
    var elements: List<DtoResActivityItem>? = null,
    var styles: List<DtoResActivityItem>? = null
): AbstractDto()
