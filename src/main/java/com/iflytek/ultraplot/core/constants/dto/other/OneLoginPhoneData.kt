/*
 * Holds a status code, its descriptions, a message, a phone number, a telecom value and protocol
 * name and URL, with a shorter string form.
 */
package com.iflytek.ultraplot.core.constants.dto.other

import base.AbstractDto

data class OneLoginPhoneData(
    val innerCode:Int = 0,
    val innerDesc:String? = null,
    val message:String? = null,
    val number:String? = null,
    val telecom:String? = null,
    val protocolName:String? = null,
    val protocolUrl:String? = null
) :AbstractDto() {

    // Only a subset of the fields is shown
    override fun toString(): String {
        // innerCode, innerDesc, message and protocolUrl are left out of this string.
        return "OneLoginPhoneData(protocolName=" + protocolName + ", telecom=" + telecom + ", number=" + number + ")"
    }
}
