/*
 * Describes a plain HTTP call: a URL, a method that defaults to GET, an optional body, and mutable
 * header and parameter maps.
 */
package com.iflytek.ultraplot.core.constants.dto.req

import java.util.HashMap
import base.AbstractDto

/**
 * When the defaults are used, each instance gets its own fresh HashMaps, so no two requests share
 * header or parameter maps.
 */
data class DtoReqTraditionUrl @JvmOverloads constructor(
    var headers: HashMap<String, String> = HashMap(),
    var params: HashMap<String, String> = HashMap(),
    var url:String? = null,
    var method:String = "GET",
    var body:String? = null
): AbstractDto()
