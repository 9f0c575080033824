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
) : AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        accessToken: String?,
        expireTime: Long,
        uid: Long,
        isNewUser: Boolean,
        refreshToken: String?,
        expiresIn: Int,
        from: String?,
        login: String?,
        needBindMobile: String?,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else accessToken,
        if (mask and 2 != 0) 0L else expireTime,
        if (mask and 4 != 0) 0L else uid,
        if (mask and 8 != 0) false else isNewUser,
        if (mask and 16 != 0) null else refreshToken,
        if (mask and 32 != 0) 0 else expiresIn,
        if (mask and 64 != 0) "IFLYPIX_ANDROID" else from!!,
        if (mask and 128 != 0) null else login,
        if (mask and 256 != 0) null else needBindMobile
    )
}
