package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

public data class DtoReqImageAvatarGen @JvmOverloads constructor(
  public var keywords: String? = null,

  public var imageName: String? = null,

  public var sourceObjectIds: List<String>? = null,

  public var size: String? = null,

  public var generatedImageIds: List<String>? = null,

  public var originalTaskId: String? = null,
) : AbstractDto()
