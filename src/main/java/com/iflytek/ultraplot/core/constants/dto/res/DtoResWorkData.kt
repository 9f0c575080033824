/*
 * Holds one work item record as mutable fields, each nullable and defaulting to null except
 * isDownload, which defaults to false. The snapshot field is kept as a raw Gson JsonElement rather
 * than a typed object. Callers can pass values to the primary constructor, whose @JvmOverloads
 * form lets Java omit trailing arguments. They can also use the mask constructor, which swaps
 * chosen arguments for those defaults before delegating to the primary one. Equality, hashCode and
 * copy cover all fourteen properties, since each is declared in the primary constructor.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import com.google.gson.JsonElement
import base.AbstractDto

/**
 * Mask bits follow parameter order, with bit value 2^n for the n-th parameter counting from zero.
 * For example, mask 6 (2 plus 4) resets name and parentFid to null but keeps fid, and mask 64
 * forces isDownload to false whatever was passed. Bits above 8192 match no parameter and have no
 * effect.
 */
data class DtoResWorkData @JvmOverloads constructor(
    var fid                  : String?        = null,
    var name                 : String?        = null,
    var parentFid            : String?        = null,
    var type                 : Int?           = null,
    var fileType             : Int?           = null,
    var objectId             : String?        = null,
    var isDownload           : Boolean        = false,
    var createTime           : String?        = null,
    var modifyTime           : String?        = null,
    var status               : Int?           = null,
    var v                    : Int?           = null,
    var realFid              : String?           = null,
    var localFid              : String?           = null,
    var snapshot             : JsonElement?           = null

) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        fid: String?,
        name: String?,
        parentFid: String?,
        type: Int?,
        fileType: Int?,
        objectId: String?,
        isDownload: Boolean,
        createTime: String?,
        modifyTime: String?,
        status: Int?,
        v: Int?,
        realFid: String?,
        localFid: String?,
        snapshot: JsonElement?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else fid,
        if (mask and 2 != 0) null else name,
        if (mask and 4 != 0) null else parentFid,
        if (mask and 8 != 0) null else type,
        if (mask and 16 != 0) null else fileType,
        if (mask and 32 != 0) null else objectId,
        if (mask and 64 != 0) false else isDownload,
        if (mask and 128 != 0) null else createTime,
        if (mask and 256 != 0) null else modifyTime,
        if (mask and 512 != 0) null else status,
        if (mask and 1024 != 0) null else v,
        if (mask and 2048 != 0) null else realFid,
        if (mask and 4096 != 0) null else localFid,
        if (mask and 8192 != 0) null else snapshot
    )
}
