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
    var channel: String = StringBuilder("Android|").append(ChannelInfo.inst.channelName).toString()

) : AbstractDto()
