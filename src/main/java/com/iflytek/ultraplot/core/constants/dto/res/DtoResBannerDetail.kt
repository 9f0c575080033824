/*
 * Groups one popup banner with banner and toolbar lists.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * JvmOverloads gives Java callers shorter constructors; omitted fields stay null.
 */
data class DtoResBannerDetail @JvmOverloads constructor(
    var popup: DtoResBanner? = null,
    var bannerList: List<DtoResBanner>? = null,
    var toolBarList: List<DtoResBanner>? = null,
) : AbstractDto()
