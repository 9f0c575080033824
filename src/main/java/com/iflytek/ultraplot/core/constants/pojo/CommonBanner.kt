/*
 * Mutable banner record extending MultiTypeItem; id, tag, closeAble and action default to null,
 * and the other fields default to empty strings or zero.
 */
package com.iflytek.ultraplot.core.constants.pojo

import app.ui.MultiTypeItem

data class CommonBanner(
    var id: String? = null,
    var tag: Long? = null,
    var closeAble: Boolean? = null,
    var bannerUrl: String = "",
    var filePath: String = "",

    var imgRes: Int = 0,

    var intervalTime: Long = 0,
    var action: String? = null,
) : MultiTypeItem()
