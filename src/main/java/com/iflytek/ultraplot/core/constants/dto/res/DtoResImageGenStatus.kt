package com.iflytek.ultraplot.core.constants.dto.res

import com.google.gson.JsonElement

/**
 * Unlike the other fields, code is a non-null Int defaulting to 0; extraParams stays raw JSON.
 */
data class DtoResImageGenStatus @JvmOverloads constructor(
    var taskId: String? = null,
    var status: String? = null,
    var errorMessage: String? = null,
    var sourceImageObjectIds: String? = null,
    var targetImageId: String? = null,
    var objectId: String? = null,
    var prompt: String? = null,
    var extraParams: JsonElement? = null,
    var code: Int = 0,
) {
    // Only the status and the target image are printed
    override fun toString(): String {
        // This overrides the generated data class toString, so prompt and errorMessage never
        // appear in logs.
        return "DtoResImageGenStatus(status=$status, targetImageId=$targetImageId)"
    }
}
