/*
 * Wraps a nullable, mutable list of DtoResPersonErData entries, defaulting to null.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResPersonErDataList(
        val ipDerivativeList: MutableList<DtoResPersonErData>? = null,
): AbstractDto()
