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
): AbstractDto() {

    /**
     * Form of the default-argument constructor that the decompiled Java callers use: every set bit
     * of the mask gives that parameter its default value; marker is not used.
     */
    constructor(
        activityId: String?,
        activityName: String?,
        startTime: String?,
        endTime: String?,
        hasActivity: Boolean,
        mask: Int,
        marker: Any?
    ) : this(
        if (mask and 1 != 0) null else activityId,
        if (mask and 2 != 0) null else activityName,
        if (mask and 4 != 0) null else startTime,
        if (mask and 8 != 0) null else endTime,
        if (mask and 16 != 0) false else hasActivity
    )
}
