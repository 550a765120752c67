/*
 * Asks the current device to run its sand calibration service with the given percent and returns
 * the raw result to the caller.
 */
package com.brilator.ft_robot_settings.settings

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult
import com.brilator.ft_common.data.model.cat.CatService

suspend fun sandAdjustRequest(percent: Int): AliResult {
    val data = mapOf(
        "iotId" to (curDevice()?.iotId ?: ""),
        "identifier" to CatService.SandCalibration.serviceName,
        "args" to mapOf("percent" to percent)
    )
    return AliHttps.post(data, "/thing/service/invoke", "1.0.5")
}
