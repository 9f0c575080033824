/*
 * Holds the same fields as the extra request, but its slot entries go in slotInputs.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * Unset activityType stays 0; every other field stays null.
 */
public data class DtoReqImageCoupleGen @JvmOverloads constructor(
  public var activityType: Int = 0,

  public var sceneType: String? = null,

  public var mode: String? = null,

  public var pairKey: String? = null,

  public var slotInputs: List<DtoReqImageCoupleSlot>? = null,
) : AbstractDto()
