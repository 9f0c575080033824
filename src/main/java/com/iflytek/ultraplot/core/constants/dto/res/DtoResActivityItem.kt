/*
 * Describes one item with nullable text fields and two lock flags that default to false.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResActivityItem(
    var id: String? = null,
    var name: String? = null,
    var imageUrl: String? = null,
    var type: String? = null,
    var hasLock: Boolean = false,
    var isUnLock: Boolean = false,
    var thumbnailUrl: String? = null
): AbstractDto()
