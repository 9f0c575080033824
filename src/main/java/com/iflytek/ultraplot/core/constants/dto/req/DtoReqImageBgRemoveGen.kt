package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * Both ids are nullable with null defaults, so a no-argument instance is valid.
 */
public data class DtoReqImageBgRemoveGen @JvmOverloads constructor(
  public var avatarWorkshopId: String? = null,

  public var ipObjectId: String? = null,
) : AbstractDto()
