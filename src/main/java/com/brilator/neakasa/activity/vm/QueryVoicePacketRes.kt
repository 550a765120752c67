package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.AliResult

suspend fun queryVoicePacketRes(outParams: Map<String, Any>): AliResult {
    // With no current device the iotId is sent as an empty string rather than omitted.
    val params = mapOf(
        "iotId" to (curDevice()?.iotId ?: ""),
        "identifier" to "VoicePacket",
        "args" to outParams
    )
    val result = AliHttps.post(
        params,
        path = "/thing/service/invoke",
        version = "1.0.5"
    )
     return result
}
