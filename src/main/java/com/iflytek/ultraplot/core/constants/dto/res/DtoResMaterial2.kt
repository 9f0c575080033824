/*
 * Describes one material by id, a numeric generation subtype, a tag, a creation time string, and
 * object ids for the item and its thumbnail.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResMaterial2(
    var id: String? = null,
    var generateSubType: Int? = null,
    var tag: String? = null,
    var objectId: String? = null,
    var createTime: String? = null,
    var thumbnailObjectId: String? = null,

    ) : AbstractDto()
