/*
 * Holds one mutable watermark entry for a multi-type list, so it extends MultiTypeItem. An entry
 * draws on SVG or image resource ids, JSON snapshot, layout and size elements and text, and
 * carries selection, download and failure flags plus a modification time. A secondary constructor
 * rebuilds a primary-constructor call from a bit mask, putting each flagged parameter's default in
 * place of the argument passed.
 */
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
                             var modifyTimeStr: String = ""):MultiTypeItem() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        svgRes: Int,
        svgSnapshot: JsonElement?,
        imgRes: Int,
        text: String?,
        layout: JsonElement?,
        size: JsonElement?,
        selected: Boolean,
        imgUrl: String?,
        objectId: String?,
        id: String?,
        listSame: List<Int>?,
        isDownload: Boolean,
        isFail: Boolean,
        modifyTime: Long,
        modifyTimeStr: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) 0 else svgRes,
        if (mask and 2 != 0) null else svgSnapshot,
        if (mask and 4 != 0) 0 else imgRes,
        if (mask and 8 != 0) null else text,
        if (mask and 16 != 0) null else layout,
        if (mask and 32 != 0) null else size,
        if (mask and 64 != 0) false else selected,
        if (mask and 128 != 0) "" else imgUrl!!,
        if (mask and 256 != 0) "" else objectId!!,
        if (mask and 512 != 0) "" else id!!,
        if (mask and 1024 != 0) null else listSame,
        if (mask and 2048 != 0) false else isDownload,
        if (mask and 4096 != 0) false else isFail,
        if (mask and 8192 != 0) 0L else modifyTime,
        if (mask and 16384 != 0) "" else modifyTimeStr!!
    )
}
