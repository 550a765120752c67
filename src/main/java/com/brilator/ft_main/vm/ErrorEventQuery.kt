/*
 * Requests a device's Error events between start and end from the event timeline API and returns
 * the raw AliResult.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

internal suspend fun fetchErrorEvents(
    iotId: String,
    start: Long,
    end: Long
): AliResult {
    // The request is capped at three events, in descending order.
    val params = mapOf<String, Any>(
        "iotId" to iotId,
        "identifier" to "Error",
        "eventType" to "error",
        "start" to start,
        "end" to end,
        "limit" to 3,
        "order" to "desc"
    )
    return AliHttps.post(params, "/living/device/event/timeline/get", "1.0.0")
}
