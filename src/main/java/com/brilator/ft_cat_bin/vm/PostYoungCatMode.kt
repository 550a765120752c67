/*
 * Wraps the items with the current device's iotId, empty when no device is current, and posts them
 * to the properties set endpoint.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

suspend fun postYoungCatMode(items: MutableMap<String, Any>): AliResult {
    return AliHttps.post(
        mapOf(
            "iotId" to (curDevice()?.iotId ?: ""),
            "items" to items
        ), "/thing/properties/set", "1.0.5"
    )
}
