package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

public data class DtoReqImageAvatarGen @JvmOverloads constructor(
  public var keywords: String? = null,

  public var imageName: String? = null,

  public var sourceObjectIds: List<String>? = null,

  public var size: String? = null,

  public var generatedImageIds: List<String>? = null,

  public var originalTaskId: String? = null,
) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        keywords: String?,
        imageName: String?,
        sourceObjectIds: List<String>?,
        size: String?,
        generatedImageIds: List<String>?,
        originalTaskId: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else keywords,
        if (mask and 2 != 0) null else imageName,
        if (mask and 4 != 0) null else sourceObjectIds,
        if (mask and 8 != 0) null else size,
        if (mask and 16 != 0) null else generatedImageIds,
        if (mask and 32 != 0) null else originalTaskId
    )
}
