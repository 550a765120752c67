/*
 * Posts the given items as a property update for the current device to the properties-set
 * endpoint.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.AliResult

suspend fun setArrayInfoArrayPost(outParams: Map<String, List<String>>): AliResult {
    // Without a current device, iotId is empty but the post is still sent.
    val outerParams = mapOf(
        "iotId" to (curDevice()?.iotId ?: ""),
        "items" to outParams
    )
    return AliHttps.post(outerParams, "/thing/properties/set", "1.0.5")
}
