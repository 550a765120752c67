/*
 * Puts the iotId into a map and posts it to the OTA queryByUser endpoint.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.http.AliHttps

suspend fun queryOtaByUserRes(iotId: String) =
    mapOf("iotId" to iotId)
        .let { AliHttps.post(it, "/thing/ota/info/queryByUser", "1.0.2") }
