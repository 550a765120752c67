/*
 * Requests the current device's info from AliHttps by its iotId.
 */
package com.brilator.ft_common.app

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

suspend fun iotDeviceInfoResponse() : AliResult? {
    // Without a current device or iotId, an empty id is sent.
    var id = curDevice()?.iotId ?: ""
    return AliHttps.post(mapOf("iotId" to id ), "/thing/info/get", "1.0.4")
}
