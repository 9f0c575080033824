package com.iflytek.ultraplot.core.constants.pojo

import kotlin.Pair as Pair2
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
    @JvmField var fontPair: Pair2<String,String>?=null,//< fontName,fontPath>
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
) : MultiTypeItem()
