/*
 * ImageDataItem holds the state of one image entry in a multi-type list: image addresses and
 * resource id, selection, lock, download and watermark flags, size, modification time and a check
 * status. The unnumbered secondary constructor resolves each parameter whose mask bit is set to
 * its default and passes the rest through, asserting non-null on the required strings, then
 * delegates to the primary constructor. For example, mask 9 (bits 1 and 8) makes imgUrl and id
 * empty whatever was passed. equals and hashCode read the same 31 properties, so equal items
 * always hash alike.
 */
package com.iflytek.ultraplot.core.constants.pojo

import app.ui.MultiTypeItem
import com.google.gson.JsonElement

data class ImageDataItem @JvmOverloads constructor(
    @JvmField var imgUrl: String = "",
    @JvmField var imgRes: Int = 0,
    @JvmField var selected: Boolean = false,
    @JvmField var id: String = "",
    var key: String = "",
    var objectId: String = "",
    var objectId2: String = "",
    var imgUrl2: String = "",
    var imgUrl3: String = "",
    var thumbUrl: String = "",
    var imgUrls: List<String>? = null,
    var imgName: String = "",
    var imgType: String = "",
    var isDownload: Boolean = false,
    var hasCharacter: Boolean = false,
    var hasLock: Boolean = false,
    var isUnLock: Boolean = false,
    var isWM: Boolean = false,
    var isWM2: Boolean = false,
    var snapshot: JsonElement? = null,
    var isMore: Boolean = false,
    var isFail: Boolean = false,
    var isVipBo: Boolean = false,
    var listSame: List<Int>? = null,
    var tip: String? = null,
    var index: Int? = null,
    var width: Int = 0,
    var height: Int = 0,
    var modifyTime: Long = 0,
    var modifyTimeStr: String = "",
    var checkStatus: Int = -1,
) : MultiTypeItem() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        imgUrl: String?,
        imgRes: Int,
        selected: Boolean,
        id: String?,
        key: String?,
        objectId: String?,
        objectId2: String?,
        imgUrl2: String?,
        imgUrl3: String?,
        thumbUrl: String?,
        imgUrls: List<String>?,
        imgName: String?,
        imgType: String?,
        isDownload: Boolean,
        hasCharacter: Boolean,
        hasLock: Boolean,
        isUnLock: Boolean,
        isWM: Boolean,
        isWM2: Boolean,
        snapshot: JsonElement?,
        isMore: Boolean,
        isFail: Boolean,
        isVipBo: Boolean,
        listSame: List<Int>?,
        tip: String?,
        index: Int?,
        width: Int,
        height: Int,
        modifyTime: Long,
        modifyTimeStr: String?,
        checkStatus: Int,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) "" else imgUrl!!,
        if (mask and 2 != 0) 0 else imgRes,
        if (mask and 4 != 0) false else selected,
        if (mask and 8 != 0) "" else id!!,
        if (mask and 16 != 0) "" else key!!,
        if (mask and 32 != 0) "" else objectId!!,
        if (mask and 64 != 0) "" else objectId2!!,
        if (mask and 128 != 0) "" else imgUrl2!!,
        if (mask and 256 != 0) "" else imgUrl3!!,
        if (mask and 512 != 0) "" else thumbUrl!!,
        if (mask and 1024 != 0) null else imgUrls,
        if (mask and 2048 != 0) "" else imgName!!,
        if (mask and 4096 != 0) "" else imgType!!,
        if (mask and 8192 != 0) false else isDownload,
        if (mask and 16384 != 0) false else hasCharacter,
        if (mask and 32768 != 0) false else hasLock,
        if (mask and 65536 != 0) false else isUnLock,
        if (mask and 131072 != 0) false else isWM,
        if (mask and 262144 != 0) false else isWM2,
        if (mask and 524288 != 0) null else snapshot,
        if (mask and 1048576 != 0) false else isMore,
        if (mask and 2097152 != 0) false else isFail,
        if (mask and 4194304 != 0) false else isVipBo,
        if (mask and 8388608 != 0) null else listSame,
        if (mask and 16777216 != 0) null else tip,
        if (mask and 33554432 != 0) null else index,
        if (mask and 67108864 != 0) 0 else width,
        if (mask and 134217728 != 0) 0 else height,
        if (mask and 268435456 != 0) 0 else modifyTime,
        if (mask and 536870912 != 0) "" else modifyTimeStr!!,
        if (mask and 1073741824 != 0) -1 else checkStatus
    )

    /**
     * Values for checkStatus; the constructor default is CHECK_STATUS_HIDE, so a new item starts
     * hidden until a caller sets 0 or 1.
     */
    companion object {
        const val CHECK_STATUS_HIDE = -1
        const val CHECK_STATUS_UNCHECKED = 0
        const val CHECK_STATUS_CHECKED = 1
    }

    /**
     * Compares all 31 constructor properties in declaration order and returns false at the first
     * mismatch; state kept in MultiTypeItem is not compared. Because every property is a var and
     * also feeds hashCode, an item held in a hash-based set or map must not be changed while it is
     * stored there.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other is ImageDataItem) {
            if (imgUrl != other.imgUrl) return false
            if (imgRes != other.imgRes) return false
            if (selected != other.selected) return false
            if (id != other.id) return false
            if (key != other.key) return false
            if (objectId != other.objectId) return false
            if (objectId2 != other.objectId2) return false
            if (imgUrl2 != other.imgUrl2) return false
            if (imgUrl3 != other.imgUrl3) return false
            if (thumbUrl != other.thumbUrl) return false
            // List equality is element by element and in order, so the same URLs in a different
            // order make the items unequal; null equals only null.
            if (imgUrls != other.imgUrls) return false
            if (imgName != other.imgName) return false
            if (imgType != other.imgType) return false
            if (isDownload != other.isDownload) return false
            if (hasCharacter != other.hasCharacter) return false
            if (hasLock != other.hasLock) return false
            if (isUnLock != other.isUnLock) return false
            if (isWM != other.isWM) return false
            if (isWM2 != other.isWM2) return false
            // Relies on JsonElement's own equals; two null snapshots count as equal.
            if (snapshot != other.snapshot) return false
            if (isMore != other.isMore) return false
            if (isFail != other.isFail) return false
            if (isVipBo != other.isVipBo) return false
            if (listSame != other.listSame) return false
            if (tip != other.tip) return false
            // Kotlin == on Int? compares values, not boxed identity, so two separately boxed equal
            // indexes match.
            if (index != other.index) return false
            if (width != other.width) return false
            if (height != other.height) return false
            if (modifyTime != other.modifyTime) return false
            if (modifyTimeStr != other.modifyTimeStr) return false
            // The last comparison is the result, so items differing only in checkStatus are
            // unequal.
            checkStatus == other.checkStatus
        } else false
    }


    // Booleans contribute 1 or 0 to the hash
    override fun hashCode(): Int {
        // Folds each property into result with the 31-multiplier scheme in the same order as
        // equals. Worked example: imgUrl "" hashes to 0, so with imgRes 5 result becomes 31*0+5 =
        // 5, and selected true gives 31*5+1 = 156.
        var result = imgUrl.hashCode()
        result = 31 * result + imgRes
        result = 31 * result + (if (selected) 1 else 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + objectId.hashCode()
        result = 31 * result + objectId2.hashCode()
        result = 31 * result + imgUrl2.hashCode()
        result = 31 * result + imgUrl3.hashCode()
        result = 31 * result + thumbUrl.hashCode()
        // Null lists, snapshots, tips and indexes contribute 0, matching equals, where null equals
        // only null.
        result = 31 * result + (imgUrls?.hashCode() ?: 0)
        result = 31 * result + imgName.hashCode()
        result = 31 * result + imgType.hashCode()
        result = 31 * result + (if (isDownload) 1 else 0)
        result = 31 * result + (if (hasCharacter) 1 else 0)
        result = 31 * result + (if (hasLock) 1 else 0)
        result = 31 * result + (if (isUnLock) 1 else 0)
        result = 31 * result + (if (isWM) 1 else 0)
        result = 31 * result + (if (isWM2) 1 else 0)
        result = 31 * result + (snapshot?.hashCode() ?: 0)
        result = 31 * result + (if (isMore) 1 else 0)
        result = 31 * result + (if (isFail) 1 else 0)
        result = 31 * result + (if (isVipBo) 1 else 0)
        result = 31 * result + (listSame?.hashCode() ?: 0)
        result = 31 * result + (tip?.hashCode() ?: 0)
        result = 31 * result + (index?.hashCode() ?: 0)
        result = 31 * result + width
        result = 31 * result + height
        // Long.hashCode folds the high 32 bits into the low 32, so times differing only in the
        // upper bits still change the hash.
        result = 31 * result + modifyTime.hashCode()
        result = 31 * result + modifyTimeStr.hashCode()
        result = 31 * result + checkStatus
        // Int multiplication overflows and wraps silently here; the hash may be negative.
        return result
    }


}
