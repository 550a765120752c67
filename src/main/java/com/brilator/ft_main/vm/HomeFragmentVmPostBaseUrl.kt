/*
 * Sets the device's baseurl property by posting it under items, keyed by iotId, to the
 * property-set endpoint.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliHttps

internal suspend fun postBaseUrl(iotId: String, baseUrl: String) {
    AliHttps.post(
        mapOf(
            "iotId" to iotId,
            "items" to mapOf(
                "baseurl" to baseUrl
            )
        ),
        "/thing/properties/set", "1.0.5"
    )

}
