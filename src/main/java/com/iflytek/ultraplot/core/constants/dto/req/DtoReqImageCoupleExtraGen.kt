/*
 * Mutable request data pairing scene settings with slot entries held in completionInput.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * Omitted arguments default to 0 for activityType and to null for every other field.
 */
public data class DtoReqImageCoupleExtraGen @JvmOverloads constructor(
  public var activityType: Int = 0,

  public var sceneType: String? = null,

  public var mode: String? = null,

  public var pairKey: String? = null,

  public var completionInput: List<DtoReqImageCoupleSlot>? = null,
) : AbstractDto()
