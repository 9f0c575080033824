/*
 * Carries one system material entry: its id, material URL, two access flags and two timestamps
 * kept as strings.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResPicSystemMaterial @JvmOverloads constructor(

    var id: String? = null,
    var materialUrl: String? = null,
    var vipOnly: Boolean = false,
    var isAble: Boolean = false,
    var createTime: String? = null,
    var modifyTime: String? = null,
) : AbstractDto()
