/*
 * ToolDataItem holds the settings of one editing tool as a list entry, and it extends
 * MultiTypeItem. It covers display fields, image operations, text styling, electronic-seal data,
 * font and position values. Every property has a default: most numeric options are -1, sizes and
 * resources are 0, strings are empty, the enum options are NONE, and the JSON, pair and list
 * fields are null. Being a data class, equals, hashCode, copy and toString all use every
 * primary-constructor property. These properties are mutable vars, so changing one after the item
 * is stored in a hash-based collection changes its hash code.
 */
package com.iflytek.ultraplot.core.constants.pojo

import kotlin.Pair
import com.google.gson.JsonElement
import app.ui.MultiTypeItem

data class ToolDataItem @JvmOverloads constructor(
    @JvmField var name: String = "",
    @JvmField var imgRes: Int = 0,
    @JvmField var selected: Boolean = false,
    @JvmField var nameRes: Int = 0,
    @JvmField var crop: String = "",
    @JvmField var cropType: Int = -1,
    @JvmField var angle: Float=0f,
    @JvmField var flip: String = "",
    @JvmField var mattingSize: Int = -1,
    @JvmField var matting: Matting = Matting.NONE,
    @JvmField var erase: Erase = Erase.NONE,
    @JvmField var ipMerge: IPMerge = IPMerge.NONE,
    @JvmField var modifyText: TextModify = TextModify.NONE,
    @JvmField var hdUltra: HDUltra = HDUltra.NONE,
    @JvmField var align: String = "",
    @JvmField var letterWidth: Int = -1,
    @JvmField var lineHeight: Int = -1,
    @JvmField var shadow: String = "",
    @JvmField var bold: Int = -1,
    @JvmField var underline: Int = -1,
    @JvmField var linethrough: Int = -1,
    @JvmField var italic: Int = -1,
    @JvmField var colorHex: String = "",
    @JvmField var colorType: ColorType = ColorType.NONE,
    @JvmField var size: Int = -1,
    @JvmField var sizeType: SizeType = SizeType.NONE,
    @JvmField var isHighlight: Boolean = false,
    @JvmField var addPicPath: String = "",
    @JvmField var fromCamera: Boolean = false, // 是否是相机来源

    /******************** 电子签章必须 start ********************/
    @JvmField var signedPath: String = "",    // 印章路径
    var isServer: Boolean = false, // 是否是服务器印章
    var isLocal: Boolean = false,   // 是否是本地印章
    @JvmField var signedSnapshot: JsonElement? = null,    // 印章模型
    @JvmField var signedLayout: JsonElement? = null,  // 图层参数
    @JvmField var signedSize: JsonElement? = null,    // 电子印章容器的尺寸
    @JvmField var signedType: SignedType = SignedType.NONE, // 印章类型

    /******************** 电子签章必须 end  ********************/
    @JvmField var fontPair: Pair<String,String>?=null,//< fontName,fontPath>
    var mIndex:Int = -1,
    var names: MutableList<String>?=null,
    var mIdRes:Int = -1,
    var strokeWidth:Int=-1,

    var width:Int=0,
    var height:Int=0,
    var start:Int=-1,
    var end:Int=-1,
    var type:String="",
    @JvmField var statusInt:Int = -1,
    @JvmField var isCoverTpl: Boolean = false,
) : MultiTypeItem() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        name: String?,
        imgRes: Int,
        selected: Boolean,
        nameRes: Int,
        crop: String?,
        cropType: Int,
        angle: Float,
        flip: String?,
        mattingSize: Int,
        matting: Matting?,
        erase: Erase?,
        ipMerge: IPMerge?,
        modifyText: TextModify?,
        hdUltra: HDUltra?,
        align: String?,
        letterWidth: Int,
        lineHeight: Int,
        shadow: String?,
        bold: Int,
        underline: Int,
        linethrough: Int,
        italic: Int,
        colorHex: String?,
        colorType: ColorType?,
        size: Int,
        sizeType: SizeType?,
        isHighlight: Boolean,
        addPicPath: String?,
        fromCamera: Boolean,
        signedPath: String?,
        isServer: Boolean,
        isLocal: Boolean,
        signedSnapshot: JsonElement?,
        signedLayout: JsonElement?,
        signedSize: JsonElement?,
        signedType: SignedType?,
        fontPair: Pair<String,String>?,
        mIndex: Int,
        names: MutableList<String>?,
        mIdRes: Int,
        strokeWidth: Int,
        width: Int,
        height: Int,
        start: Int,
        end: Int,
        type: String?,
        statusInt: Int,
        isCoverTpl: Boolean,
        mask0: Int,
        mask1: Int,
        marker: Any?
    ) : this(
        if (mask0 and 1 != 0) "" else name!!,
        if (mask0 and 2 != 0) 0 else imgRes,
        if (mask0 and 4 != 0) false else selected,
        if (mask0 and 8 != 0) 0 else nameRes,
        if (mask0 and 16 != 0) "" else crop!!,
        if (mask0 and 32 != 0) -1 else cropType,
        if (mask0 and 64 != 0) 0f else angle,
        if (mask0 and 128 != 0) "" else flip!!,
        if (mask0 and 256 != 0) -1 else mattingSize,
        if (mask0 and 512 != 0) Matting.NONE else matting!!,
        if (mask0 and 1024 != 0) Erase.NONE else erase!!,
        if (mask0 and 2048 != 0) IPMerge.NONE else ipMerge!!,
        if (mask0 and 4096 != 0) TextModify.NONE else modifyText!!,
        if (mask0 and 8192 != 0) HDUltra.NONE else hdUltra!!,
        if (mask0 and 16384 != 0) "" else align!!,
        if (mask0 and 32768 != 0) -1 else letterWidth,
        if (mask0 and 65536 != 0) -1 else lineHeight,
        if (mask0 and 131072 != 0) "" else shadow!!,
        if (mask0 and 262144 != 0) -1 else bold,
        if (mask0 and 524288 != 0) -1 else underline,
        if (mask0 and 1048576 != 0) -1 else linethrough,
        if (mask0 and 2097152 != 0) -1 else italic,
        if (mask0 and 4194304 != 0) "" else colorHex!!,
        if (mask0 and 8388608 != 0) ColorType.NONE else colorType!!,
        if (mask0 and 16777216 != 0) -1 else size,
        if (mask0 and 33554432 != 0) SizeType.NONE else sizeType!!,
        if (mask0 and 67108864 != 0) false else isHighlight,
        if (mask0 and 134217728 != 0) "" else addPicPath!!,
        if (mask0 and 268435456 != 0) false else fromCamera,
        if (mask0 and 536870912 != 0) "" else signedPath!!,
        if (mask0 and 1073741824 != 0) false else isServer,
        if (mask0 and Int.MIN_VALUE != 0) false else isLocal,
        if (mask1 and 1 != 0) null else signedSnapshot,
        if (mask1 and 2 != 0) null else signedLayout,
        if (mask1 and 4 != 0) null else signedSize,
        if (mask1 and 8 != 0) SignedType.NONE else signedType!!,
        if (mask1 and 16 != 0) null else fontPair,
        if (mask1 and 32 != 0) -1 else mIndex,
        if (mask1 and 64 != 0) null else names,
        if (mask1 and 128 != 0) -1 else mIdRes,
        if (mask1 and 256 != 0) -1 else strokeWidth,
        if (mask1 and 512 != 0) 0 else width,
        if (mask1 and 1024 != 0) 0 else height,
        if (mask1 and 2048 != 0) -1 else start,
        if (mask1 and 4096 != 0) -1 else end,
        if (mask1 and 8192 != 0) "" else type!!,
        if (mask1 and 16384 != 0) -1 else statusInt,
        if (mask1 and 32768 != 0) false else isCoverTpl
    )
}
