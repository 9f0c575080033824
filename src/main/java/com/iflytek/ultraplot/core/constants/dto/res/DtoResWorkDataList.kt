/*
 * Pairs an optional list of work records with a total that defaults to zero.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResWorkDataList @JvmOverloads constructor(
    var projectFileList: List<DtoResWorkData>? = null,
    var total: Int = 0
): AbstractDto()
