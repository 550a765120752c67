/*
 * Posts the iotId to the OTA info path and returns the raw AliResult unchanged.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

internal suspend fun fetchOtaInfo(iotId: String): AliResult {
    val map = mapOf("iotId" to iotId)
    return AliHttps.post(map, "/thing/ota/info/queryByUser", "1.0.2")
}
