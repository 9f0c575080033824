/*
 * Holds the state of one entry in a list built on MultiTypeItem: its name, image resources and
 * URLs, selection and check flags, download and failure status, timestamps and an optional JSON
 * snapshot. Every property has a default. A second constructor puts the default into each
 * parameter whose bit is set in a mask, so mask 3 gives an empty name and a zero imgRes whatever
 * was passed. isCheckShow reads two of the flags together.
 */
package com.iflytek.ultraplot.core.constants.pojo

import com.google.gson.JsonElement
import app.ui.MultiTypeItem

/**
 * As a data class, equals, hashCode and copy cover all constructor properties. Since all of them
 * are var, changing one after the item is stored in a hash-based collection changes its hash. In
 * the mask constructor, a string or list argument whose bit is clear must be non-null, or the !!
 * throws a NullPointerException.
 */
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
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        name: String?,
        imgRes: Int,
        imgRes2: Int,
        nameRes: Int,
        imgUrl: String?,
        imgUrls: List<String>?,
        selected: Boolean,
        checked: Boolean,
        showCheck: Boolean,
        hasDownload: Boolean,
        id: String?,
        snapshot: JsonElement?,
        isDownload: Boolean,
        time: Long,
        timeStr: String?,
        objectId: String?,
        listSame: List<Int>?,
        isFail: Boolean,
        statusInt: Int,
        modifyTime: Long,
        modifyTimeStr: String?,
        disable: Boolean,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) "" else name!!,
        if (mask and 2 != 0) 0 else imgRes,
        if (mask and 4 != 0) 0 else imgRes2,
        if (mask and 8 != 0) 0 else nameRes,
        if (mask and 16 != 0) "" else imgUrl!!,
        if (mask and 32 != 0) listOf() else imgUrls!!,
        if (mask and 64 != 0) false else selected,
        if (mask and 128 != 0) false else checked,
        if (mask and 256 != 0) false else showCheck,
        if (mask and 512 != 0) false else hasDownload,
        if (mask and 1024 != 0) "" else id!!,
        if (mask and 2048 != 0) null else snapshot,
        if (mask and 4096 != 0) false else isDownload,
        if (mask and 8192 != 0) 0L else time,
        if (mask and 16384 != 0) "" else timeStr!!,
        if (mask and 32768 != 0) "" else objectId!!,
        if (mask and 65536 != 0) null else listSame,
        if (mask and 131072 != 0) false else isFail,
        if (mask and 262144 != 0) 0 else statusInt,
        if (mask and 524288 != 0) 0 else modifyTime,
        if (mask and 1048576 != 0) "" else modifyTimeStr!!,
        if (mask and 2097152 != 0) false else disable
    )


    fun isCheckShow(): Boolean {
        // True only when both flags hold, so checked=true with showCheck=false gives false.
        return checked && showCheck
    }
}
