/*
 * Writes the device's own iotId back to it as the iotid property through a property-set post.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliHttps

internal suspend fun postIotIdInfo(iotId: String) {
    AliHttps.post(
        mapOf(
            "iotId" to iotId,
            "items" to mapOf(
                "iotid" to iotId
            )
        ),
        "/thing/properties/set", "1.0.5"
    )

}
