package com.iflytek.ultraplot.core.constants.pojo

import com.google.gson.JsonElement
import app.ui.MultiTypeItem

data class WaterMarkDataItem @JvmOverloads constructor(@JvmField var svgRes: Int = 0, var svgSnapshot: JsonElement? = null,
                             @JvmField var imgRes: Int = 0, @JvmField var text: String? = null,
                             @JvmField var layout: JsonElement? =null, var size: JsonElement?=null,
                             var selected: Boolean = false,
                             var imgUrl: String = "",
                             var objectId: String = "",
                             var id: String = "",
                             var listSame: List<Int>? = null,
                             var isDownload: Boolean = false,
                             var isFail: Boolean=false,
                             var modifyTime: Long = 0L,
                             var modifyTimeStr: String = ""):MultiTypeItem()
