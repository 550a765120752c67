/*
 * Requests the current device's events on the IO dispatcher and passes the HTTP result's code and
 * message to the callback unchanged, sending an empty iotId when no device is selected.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getErrorEventJob(cb: (Int, String) -> Unit) {
    val result = withContext(Dispatchers.IO) {
        AliHttps.post(
            params = mapOf(
                "iotId" to (curDevice()?.iotId ?: ""),
                "origin" to "device"
            ),
            path = "/thing/events/get",
            apiVersion = "1.0.4"
        )
    }
    cb(result.code,result.msg)
}
