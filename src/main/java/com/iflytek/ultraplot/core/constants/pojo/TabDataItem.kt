package com.iflytek.ultraplot.core.constants.pojo

import app.ui.MultiTypeItem

/**
 * Only type is nullable; the other fields default to empty strings, zero or false, and four are
 * exposed as plain Java fields.
 */
data class TabDataItem(
    @JvmField var name: String = "",
    var key: String = "",
    @JvmField var url: String = "",
    @JvmField var selected: Boolean = false,
    @JvmField var nameRes: Int = 0,
    var code: Int = 0,
    var type: Int? = null,
    var nameType: String = "",
) : MultiTypeItem()
