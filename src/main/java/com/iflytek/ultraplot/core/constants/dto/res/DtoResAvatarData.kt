/*
 * Records one avatar entry: nullable text fields, a download flag defaulting to false, and a
 * snapshot.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import com.google.gson.JsonElement
import base.AbstractDto

/**
 * snapshot holds arbitrary JSON as an untyped Gson tree, so its shape is not fixed here.
 */
data class DtoResAvatarData(
    var id: String? = null,
    var avatarObjectId: String? = null,
    var name: String? = null,
    var createTime: String? = null,
    var modifyTime: String? = null,
    var snapshot: JsonElement? = null,
    var isDownload: Boolean = false
): AbstractDto()
