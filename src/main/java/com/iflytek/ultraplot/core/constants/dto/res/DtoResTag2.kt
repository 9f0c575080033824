/*
 * Carries a tag's code, numeric sub-type and name, all optional and null by default.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResTag2 @JvmOverloads constructor(
    var code: String? = null,
    var subType: Int? = null,
    /**
     * 标签名称
     */
    var name: String? = null
) : AbstractDto()
