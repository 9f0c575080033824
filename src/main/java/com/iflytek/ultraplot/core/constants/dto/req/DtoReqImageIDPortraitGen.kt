/*
 * A mutable request holder whose fields all default to null except beauty, which defaults to true.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto

data class DtoReqImageIDPortraitGen @JvmOverloads constructor(
    var objectId: String?=null,
    var templateId: String?=null,
    var attire: String?=null,
    var hairstyle: String?=null,
    var beauty: Boolean=true,
    var bgInstruction: String?=null,
    var bgColor: String?=null,
    var originalTaskId: String?=null
): AbstractDto()
