/*
 * Carries one chart template's data as a response object; every field is nullable and defaults to
 * null, so any subset may be filled, and config stays an untyped Gson JSON tree.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import com.google.gson.JsonElement
import base.AbstractDto

data class DtoResChartTplData @JvmOverloads constructor(
    var id: String? = null,
    var name: String? = null,
    var description: String? = null,
    var chartType: Int? = null,
    var chartTypeName: String? = null,
    var type: Int? = null,
    var typeName: String? = null,
    var config: JsonElement? = null,
    var schemaVersion: String? = null,
    var resultUrl: String? = null,
    var tags: List<String>? = null,
    var category: String? = null,
    var usageCount: Int? = null,
    var status: String? = null,
    var sortWeight: Int? = null,
    var isRecommended: String? = null,
    var createTime: Long? = null,
    var updateTime: Long? = null,
    var width: Int? = null,
    var height: Int? = null,
    var i18nKey: String? = null,
): AbstractDto()
