/*
 * Sends regionAbbr as the device's "region" property to the property-set endpoint on the caller's
 * dispatcher and only prints the response.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliHttps

internal suspend fun CatVm.setRegionInfo(iotId: String, regionAbbr: String) {
    val result = AliHttps.post(
        mapOf(
            "iotId" to iotId,
            "items" to mapOf("region" to regionAbbr)
        ),
        path = "/thing/properties/set",
        apiVersion =  "1.0.5"
    )
    print(result)
}
