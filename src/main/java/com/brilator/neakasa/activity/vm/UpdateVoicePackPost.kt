/*
 * Invokes the UpdateVoicePack service on the given device, passing outParams as its args.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.http.AliHttps

suspend fun updateVoicePackPost(iotId: String, outParams: Map<String, Any>) {
    val map = mapOf(
        "iotId" to iotId,
        "identifier" to "UpdateVoicePack",
        "args" to outParams
    )
    // The response is not returned, so callers get no code or message.
    AliHttps.post(map, "/thing/service/invoke", "1.0.5")
}
