package com.iflytek.ultraplot.core.constants.dto.res

import com.google.gson.JsonElement
import base.AbstractDto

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

) : AbstractDto()
