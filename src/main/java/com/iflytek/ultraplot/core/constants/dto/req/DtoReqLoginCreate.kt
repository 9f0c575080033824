package com.iflytek.ultraplot.core.constants.dto.req

import base.AbstractDto
import app.util2.ChannelInfo

/**
 * The channel default is built once per instance from ChannelInfo.inst, giving "Android|" followed
 * by the channel name.
 */
data class DtoReqLoginCreate @JvmOverloads constructor(
    var login: String? = "",
    var code: String? = "",
    var from: String = "IFLYPIX_ANDROID",
    var loginType: String? = "",
    var eeUid: String? = "",
    var inviteCode: String? = "",
    var channel: String = StringBuilder("Android|").append(ChannelInfo.builderHandler.channelInfo.channelName).toString()

) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        login: String?,
        code: String?,
        from: String?,
        loginType: String?,
        eeUid: String?,
        inviteCode: String?,
        channel: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) "" else login,
        if (mask and 2 != 0) "" else code,
        if (mask and 4 != 0) "IFLYPIX_ANDROID" else from!!,
        if (mask and 8 != 0) "" else loginType,
        if (mask and 16 != 0) "" else eeUid,
        if (mask and 32 != 0) "" else inviteCode,
        if (mask and 64 != 0) StringBuilder("Android|").append(ChannelInfo.builderHandler.channelInfo.channelName).toString() else channel!!
    )
}
