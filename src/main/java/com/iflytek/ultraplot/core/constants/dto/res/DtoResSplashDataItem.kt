/*
 * Holds one splash entry; with no arguments it is enabled, shows for 3 seconds, and has zero start
 * and end times.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResSplashDataItem(
    var id: String? = null,
    var type: String? = null,
    var adSupplier: String? = null,
    var showSeconds: Int = 3,
    var imageUrl: String? = null,
    var imageFilePath: String? = null,
    var enabled: Boolean = true,
    var startTime: Long = 0L,
    var endTime: Long = 0L
): AbstractDto()
