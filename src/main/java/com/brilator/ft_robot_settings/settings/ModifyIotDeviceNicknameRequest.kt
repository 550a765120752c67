/*
 * Builds a property-set request that writes the Nickname item on the current device and posts it,
 * returning the raw result.
 */
package com.brilator.ft_robot_settings.settings

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

suspend fun modifyIotDeviceNicknameRequest(newName: String): AliResult {
    val device = curDevice()
    val reqData = mapOf(
        "iotId" to (device?.iotId ?: ""),
        "items" to mapOf(
            "Nickname" to newName
        )
    )
    return AliHttps.post(reqData, "/thing/properties/set", "1.0.5")
}
