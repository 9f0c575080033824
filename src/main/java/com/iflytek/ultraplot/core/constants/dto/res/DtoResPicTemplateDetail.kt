/*
 * Describes one picture template: name, description, tags, result URL, numeric timestamps and
 * optional size.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import com.google.gson.JsonElement
import base.AbstractDto

/**
 * config is an unparsed Gson JsonElement tree; width and height stay null when unset.
 */
data class DtoResPicTemplateDetail @JvmOverloads constructor(
    var id: String? = null,
    var name: String? = null,
    var description: String? = null,
    var tags: List<String>? = null,
    var config: JsonElement? = null,
    var resultUrl: String? = null,
    var createTime: Long = 0,
    var updateTime: Long = 0,

    var width: Int? = null,
    var height: Int? = null,
) : AbstractDto()
