/*
 * Sets the device's region property to the given abbreviation, using the same property-set
 * endpoint and version.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliHttps

internal suspend fun postRegionInfo(iotId: String, regionAbbr: String) {
    AliHttps.post(
        mapOf(
            "iotId" to iotId,
            "items" to mapOf(
                "region" to regionAbbr
            )
        ),
        "/thing/properties/set", "1.0.5"
    )

}
