/*
 * Holds one watermark's data for transfer: SVG markup, a result image URL, raw JSON for text
 * layout and unit size, and text styling fields. Every field is mutable and nullable except
 * textColor, which defaults to white (#FFFFFF), and opacity, which defaults to 1f. @JvmOverloads
 * gives Java callers shorter constructor overloads.
 */
package com.iflytek.ultraplot.core.constants.pojo

import com.google.gson.JsonElement
import base.AbstractDto

/**
 * In the mask constructor, mask 1025 (bits 1 and 1024) gives svg null and opacity 1f and keeps the
 * other arguments. If bit 256 is clear, a null textColor throws NullPointerException.
 */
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
) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        svg: String?,
        imageUrl: String?,
        textLayout: JsonElement?,
        unitSize: JsonElement?,
        mode: String?,
        text: String?,
        watermarkType: String?,
        objectId: String?,
        textColor: String?,
        fontFamily: String?,
        opacity: Float,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else svg,
        if (mask and 2 != 0) null else imageUrl,
        if (mask and 4 != 0) null else textLayout,
        if (mask and 8 != 0) null else unitSize,
        if (mask and 16 != 0) null else mode,
        if (mask and 32 != 0) null else text,
        if (mask and 64 != 0) null else watermarkType,
        if (mask and 128 != 0) null else objectId,
        if (mask and 256 != 0) "#FFFFFF" else textColor!!,
        if (mask and 512 != 0) null else fontFamily,
        if (mask and 1024 != 0) 1f else opacity
    )
}
