package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * hasActivity defaults to false; the other fields stay null when absent.
 */
data class DtoResActivityCurrent(
    var activityId: String? = null,
    var activityName: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var hasActivity: Boolean = false
): AbstractDto()
