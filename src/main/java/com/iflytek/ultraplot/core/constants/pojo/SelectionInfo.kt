/*
 * Selection record with type, seqNum, a nullable list of Long in box, and a mask kept as untyped
 * Gson JSON.
 */
package com.iflytek.ultraplot.core.constants.pojo

import com.google.gson.JsonElement

import base.AbstractDto

data class SelectionInfo(
    var type: String? = null,
    var seqNum: Int = 0,
    var box: List<Long>? = null,
    var mask: JsonElement? = null,
) : AbstractDto()
