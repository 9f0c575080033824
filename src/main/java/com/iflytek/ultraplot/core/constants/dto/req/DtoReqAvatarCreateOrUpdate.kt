package com.iflytek.ultraplot.core.constants.dto.req

import com.google.gson.JsonElement
import base.AbstractDto

/**
 * 更新头像的信息
 * */
data class DtoReqAvatarCreateOrUpdate(
    var snapshot:JsonElement? = null,
    var avatarObjectId:String? = null,
    var id:String? = null,
    var name:String? = null
    ):AbstractDto()
