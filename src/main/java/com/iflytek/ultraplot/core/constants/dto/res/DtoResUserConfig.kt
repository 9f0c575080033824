/*
 * Returns a user's region and login type, with companion constants naming their expected values.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 用户配置返回实体。
 */
data class DtoResUserConfig @JvmOverloads constructor(
    /**
     * 用户区域：CN / US
     */
    var region: String? = null,
    /**
     * 登录类型：mobile / email
     */
    var loginType: String? = null
) : AbstractDto() {
    /**
     * The fields accept any string, so these serve only as comparison values.
     */
    companion object {
        const val REGION_CN = "CN"
        const val REGION_US = "US"
        const val LOGIN_MOBILE = "mobile"
        const val LOGIN_EMAIL = "email"
    }
}
