/*
 * Holds one ID-photo history record, and every field is nullable, mutable and defaults to null.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResIdPhotoHistoryData @JvmOverloads constructor(
    var id: String? = null,
    var imageUrl: String? = null,
    var objectId: String? = null,
    var createTime: String? = null,
) : AbstractDto()
