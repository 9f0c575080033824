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

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        taskId: String?,
        status: String?,
        errorMessage: String?,
        sourceImageObjectIds: String?,
        targetImageId: String?,
        objectId: String?,
        prompt: String?,
        extraParams: JsonElement?,
        code: Int,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else taskId,
        if (mask and 2 != 0) null else status,
        if (mask and 4 != 0) null else errorMessage,
        if (mask and 8 != 0) null else sourceImageObjectIds,
        if (mask and 16 != 0) null else targetImageId,
        if (mask and 32 != 0) null else objectId,
        if (mask and 64 != 0) null else prompt,
        if (mask and 128 != 0) null else extraParams,
        if (mask and 256 != 0) 0 else code
    )

    // Only the status and the target image are printed
    override fun toString(): String {
        // This overrides the generated data class toString, so prompt and errorMessage never
        // appear in logs.
        return "DtoResImageGenStatus(status=$status, targetImageId=$targetImageId)"
    }
}
