/*
 * One slot entry with a code, a prompt, a template id and source image object ids.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

/**
 * All fields default to null.
 */
public data class DtoReqImageCoupleSlot @JvmOverloads constructor(
  public var slotCode: String? = null,

  public var prompt: String? = null,

  public var templateId: String? = null,

  public var sourceImageObjectIds: List<String>? = null,
) : AbstractDto()
