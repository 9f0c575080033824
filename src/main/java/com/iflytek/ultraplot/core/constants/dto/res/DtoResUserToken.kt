package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * accessToken is a plain Java field via JvmField, not a getter; from defaults to "IFLYPIX_ANDROID"
 * when the response omits it.
 */
data class DtoResUserToken(
    @JvmField var accessToken: String? = null,
    var expireTime: Long = 0L,
    var uid: Long = 0L,
    var isNewUser: Boolean = false,
    var refreshToken: String? = null,
    var expiresIn: Int = 0,
    var from: String = "IFLYPIX_ANDROID",
    var login: String? = null,
    var needBindMobile: String? = null
) : AbstractDto()
