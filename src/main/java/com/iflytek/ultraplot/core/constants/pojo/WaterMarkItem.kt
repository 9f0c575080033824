package com.iflytek.ultraplot.core.constants.pojo

import com.google.gson.JsonElement
import base.AbstractDto

data class WaterMarkItem @JvmOverloads constructor(
    /**
     * svg数据
     */
    var svg: String? = null,

    /**
     * 结果图地址
     */
    var imageUrl: String? = null,

    var textLayout: JsonElement?=null,

    var unitSize: JsonElement?=null,

    var mode: String? =null,
    var text: String? =null,
    var watermarkType: String? =null,
    var objectId: String? =null,
    var textColor : String = "#FFFFFF",
    var fontFamily : String? =null,
    var opacity: Float = 1f
) : AbstractDto()
