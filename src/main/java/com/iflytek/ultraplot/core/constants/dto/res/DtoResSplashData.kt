/*
 * Wraps at most one splash item, which defaults to null.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResSplashData(
    var splash: DtoResSplashDataItem? = null
): AbstractDto()
