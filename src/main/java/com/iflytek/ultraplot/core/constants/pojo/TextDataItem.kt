/*
 * Holds one text element's content and style as a mutable DTO whose defaults let any field be
 * omitted; two helpers derive bold and italic flags from the string font fields.
 */
package com.iflytek.ultraplot.core.constants.pojo

import base.AbstractDto

/**
 * @Description : 文本数据
 */
data class TextDataItem @JvmOverloads constructor(
    var id: String = "",

    // Font properties (字体相关属性)
    var fontSize: Int = 0,
    var fontWeight: String? = null,  // "bold"
    var fontFamily: String? = null,
    var fontStyle: String? = null,   // "italic"
    var lineHeight: Float = 0f,

    // Text content (文本内容)
    var text: String? = null,
    var charSpacing: Float = 0f,
    var textAlign: String? = null,

    // Decorations (文本装饰)
    var underline: Boolean = false,
    var overline: Boolean = false,
    var linethrough: Boolean = false,

    // Colors (颜色相关)
    var fill: String? = null,
    var stroke: String? = null,
    var strokeWidth: Float = 0f,
    var opacity: Float = 1f,

    // Background (背景相关)
    var backgroundRadius: Float = 0f,

    // 阴影类型
    var shadowType : String? = null,

    // 背景颜色
    var backgroundColor : String? = null
) : AbstractDto(){

    /**
     * True only for the exact, case-sensitive string "bold"; null, "Bold" or a numeric weight such
     * as "700" give false.
     */
    fun isBold(): Boolean = fontWeight.let { it == "bold" }

    /**
     * Same exact match against "italic"; a null fontStyle gives false.
     */
    fun isItalic(): Boolean = fontStyle.let { it == "italic" }
}
