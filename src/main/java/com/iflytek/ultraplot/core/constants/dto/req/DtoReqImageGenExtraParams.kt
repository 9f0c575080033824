package com.iflytek.ultraplot.core.constants.dto.req

/**
 * Every field is nullable with a null default, so an absent key stays null rather than failing;
 * inputBox is a list of integer lists.
 */
data class DtoReqImageGenExtraParams @JvmOverloads constructor(
    var style: String?=null,
    var composition: String?=null,
    var ratio: String?=null,
    var inputBox: List<List<Int>>?=null,
)
