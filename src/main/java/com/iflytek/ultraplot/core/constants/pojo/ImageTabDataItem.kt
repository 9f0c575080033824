package com.iflytek.ultraplot.core.constants.pojo

import com.google.gson.JsonElement
import app.ui.MultiTypeItem

data class ImageTabDataItem @JvmOverloads constructor(
    @JvmField var name: String="",
    @JvmField var imgRes: Int=0,
    var imgRes2: Int=0,
    @JvmField var nameRes: Int=0,
    @JvmField var imgUrl: String="",
    var imgUrls : List<String> =listOf(),
    @JvmField var selected: Boolean = false,
    var checked: Boolean = false,
    var showCheck : Boolean = false,
    @JvmField var hasDownload : Boolean = false,
    @JvmField var id: String="",
    var snapshot: JsonElement?=null,
    var isDownload:Boolean=false,
    var time : Long = 0L,
    var timeStr : String = "",
    var objectId : String ="",
    var listSame : List<Int>? = null,
    var isFail : Boolean = false,
    var statusInt: Int = 0,
    var modifyTime: Long = 0, //修改时间
    var modifyTimeStr: String = "", //修改时间
    var disable: Boolean = false
) : MultiTypeItem() {

    /**
     * True only when the item is both checked and showCheck; a checked item whose check mark is
     * hidden reports false.
     */
    fun isCheckShow(): Boolean {
        return checked && showCheck
    }
}
