/*
 * Posts outParams as the items of a /thing/properties/set request, API version 1.0.5, for the
 * current device.
 */
package com.brilator.neakasa.activity.home

import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps

class SetAppStatePostTask(
    /**
     * 形参outParam
     */
    private val outParams: Map<String, Int>
) {
    @Throws(Throwable::class)
    suspend fun run() {
        val device = curDevice()
        // Stays empty when there is no current device or its iotId is null, and the post is still
        // sent.
        var iotId = ""
        if (device != null) {
            val deviceIotId = device.iotId
            if (deviceIotId != null) {
                iotId = deviceIotId
            }
        }
        val requestBody: Map<String, Any> = mapOf(
            "iotId" to iotId,
            "items" to outParams
        )

        AliHttps.post(requestBody, "/thing/properties/set", "1.0.5")
    }
}
