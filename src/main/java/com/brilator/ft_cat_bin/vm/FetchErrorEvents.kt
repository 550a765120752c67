/*
 * Posts a query for one device's Error event timeline between start and end, and returns the
 * AliResult unparsed.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

internal suspend fun fetchErrorEvents(iotId: String, start: Long, end: Long): AliResult {
    // Asks for at most three events, newest first.
    val map = mapOf<String, Any>(
        "iotId" to iotId,
        "identifier" to "Error",
        "eventType" to "error",
        "start" to start,
        "end" to end,
        "limit" to 3,
        "order" to "desc"
    )
    return AliHttps.post(map, "/living/device/event/timeline/get", "1.0.0")
}
