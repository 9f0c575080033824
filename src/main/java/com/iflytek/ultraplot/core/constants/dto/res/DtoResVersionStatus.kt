/*
 * Carries a client version status and turns its storeConfig JSON string into an AppStore when
 * asked.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import com.iflytek.ultraplot.core.constants.pojo.AppStore
import base.AbstractDto
import app.util2.SafeJson

data class DtoResVersionStatus(
    var client: String? = null,
    var versionCode: String? = null,
    var forceUpdate: Boolean = false,
    var title: String? = null,
    var updateContent: String? = null,
    var storeConfig: String? = null
) : AbstractDto() {
    fun getAppStore(): AppStore? {
        val config = storeConfig
        // A null or empty config returns null before any parsing is tried.
        if (config.isNullOrEmpty()) return null
        return SafeJson.parseObject(config, AppStore::class.java)
    }
}
