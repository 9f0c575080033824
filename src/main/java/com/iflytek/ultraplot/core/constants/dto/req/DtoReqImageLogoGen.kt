/*
 * Holds seven mutable request fields, each nullable and null by default, so a caller can set any
 * subset.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

data class DtoReqImageLogoGen @JvmOverloads constructor(
    var logoText: String? = null,
    var description: String? = null,
    var ipObjectId: String? = null,
    var batchNumber: Int? = null,
    var ratio: String? = null,
    var size: String? = null,
    var originalTaskId: String? = null,
) : AbstractDto()
