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
    ):AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        snapshot: JsonElement?,
        avatarObjectId: String?,
        id: String?,
        name: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else snapshot,
        if (mask and 2 != 0) null else avatarObjectId,
        if (mask and 4 != 0) null else id,
        if (mask and 8 != 0) null else name
    )
}
