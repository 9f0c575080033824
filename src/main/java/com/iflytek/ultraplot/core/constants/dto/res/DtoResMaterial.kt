/*
 * Describes one material record with ids, two numeric type codes, timestamps kept as strings, and
 * a download flag that starts false.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import com.google.gson.JsonElement
import base.AbstractDto

/**
 * snapshot stays an untyped Gson JsonElement tree, so this class does not fix its structure.
 */
data class DtoResMaterial(
    var id: String? = null,
    var type: Int? = null,
    var materialType: Int? = null,
    var objectId: String? = null,
    var snapshot: JsonElement? = null,
    var createTime: String? = null,
    var modifyTime: String? = null,
    var isDownload: Boolean=false,

    ) : AbstractDto()
