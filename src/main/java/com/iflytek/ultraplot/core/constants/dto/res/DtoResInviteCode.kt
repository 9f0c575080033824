/*
 * Carries an invite code with its activity id, tip and share texts, plus permission and popup
 * flags that start false.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResInviteCode(
    var inviteCode: String? = null,
    var activityId: String? = null,
    var tip: String? = null,
    var shareText: String? = null,   // 朋友分享话术
    var inviteSteps: String? = null,   // 引导话术
    var hasPermission: Boolean = false,
    var shouldShowPopup: Boolean = false
) : AbstractDto()
