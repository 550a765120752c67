/*
 * Posts a message-center query for device push messages created up to endCreateTime and returns
 * the raw AliResult.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

internal suspend fun queryDeviceMessages(
    page: Int,
    endCreateTime: Long
): AliResult {
    // The page number is sent as nextToken, with one message per call.
    val params = mapOf<String, Any>(
        "nextToken" to page,
        "maxResults" to 1,
        "type" to "MESSAGE",
        "endCreateTime" to endCreateTime,
        "sortType" to 0,
        "messageType" to "device"
    )
    return AliHttps.post(params, "/message/center/query/push/message", "1.0.1")
}
