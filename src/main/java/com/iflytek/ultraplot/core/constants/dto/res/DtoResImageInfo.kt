package com.iflytek.ultraplot.core.constants.dto.res

/**
 * Plain data class, unlike the other DTOs here it does not extend AbstractDto; every field is
 * nullable and defaults to null.
 */
data class DtoResImageInfo(
    var targetImageId: String? = null, // 生成ppt图片的id
    var objectId: String? = null,      // 原图objectId
    var designConcept: String? = null, // 设计理念或设计内容
    var typeEnum: String? = null,   // 类型
){

}
