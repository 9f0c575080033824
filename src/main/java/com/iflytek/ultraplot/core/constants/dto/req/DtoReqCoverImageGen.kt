/*
 * Carries six optional string fields that default to null, so callers set only those they need.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

data class DtoReqCoverImageGen(
    var mode: String? = null,
    var referenceImageObjectId: String? = null,
    var styleId: String? = null,
    var templateId: String? = null,
    var userInput: String? = null,
    var originalTaskId:String? = null): AbstractDto()
