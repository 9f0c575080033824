/*
 * Carries a user's storage byte counts, limit flags and two text fields, each defaulting to zero,
 * false or null.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResUserStorageUsageData(
    var usedBytes: Long = 0L,
    var limitBytes: Long = 0L,
    var remainingBytes: Long = 0L,
    var overLimit: Boolean = false,
    var member: Boolean = false,
    var limitType: String? = null,
    var action: String? = null
) : AbstractDto()
