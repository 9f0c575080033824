package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * Both ids are nullable with null defaults, so a no-argument instance is valid.
 */
public data class DtoReqImageBgRemoveGen @JvmOverloads constructor(
  public var avatarWorkshopId: String? = null,

  public var ipObjectId: String? = null,
) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        avatarWorkshopId: String?,
        ipObjectId: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else avatarWorkshopId,
        if (mask and 2 != 0) null else ipObjectId
    )
}
