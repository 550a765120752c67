/*
 * Invokes the VoicePacket service on the current device through the cloud service-invoke endpoint
 * and returns the raw result.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

suspend fun loadVoicePacketRes(outParams: Map<String, Any>): AliResult {
    // With no current device, the iotId is sent as an empty string instead of stopping the call.
    val params = mapOf(
        "iotId" to (curDevice()?.iotId ?: ""),
        "identifier" to "VoicePacket",
        "args" to outParams
    )
    val result = AliHttps.post(
        params,
        path = "/thing/service/invoke",
        apiVersion = "1.0.5"
    )
     return result
}
