/*
 * Carries a single read-only fid that defaults to null when absent.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResWorkFid (
    val fid: String? = null,
): AbstractDto()
