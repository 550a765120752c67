/*
 * Sends the device back to charge by setting its WorkMode property, then passes the response code
 * and message to the callback on the main dispatcher.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun startChargeTask(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
    // A null device still sends a request, with an empty iotId.
    val res = AliHttps.post(
        mapOf(
            "iotId" to (iotDevice?.iotId ?: ""),
            "items" to mapOf(
                "WorkMode" to WorkState.BackCharging.rawValue
            )
        ),
        "/thing/properties/set",
        "1.0.5"
    )
    withContext(Dispatchers.Main) {
        cb.invoke(res.code, res.msg)
    }
}
