/*
 * Sends a device's property changes, as an iotId plus an items map, to the /thing/properties/set
 * endpoint at version 1.0.5 through AliHttps.post, and returns its result.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

/**
 * 设备属性修改
 */
suspend fun postPropertiesSet(
    iotId: String,
    items: Map<String, Any>
): AliResult {
    val params = mapOf(
        Pair("iotId", iotId),
        Pair("items", items)
    )

    return AliHttps.post(
        params,
        "/thing/properties/set",
        "1.0.5",
    )
}
