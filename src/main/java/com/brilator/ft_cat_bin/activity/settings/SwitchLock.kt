/*
 * Sets the device's childLockOnOff property to status through /thing/properties/set, then passes
 * the result's code and message to cb.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun switchLockTask(iotDevice: IotDeviceDTO?, status: Int, cb: (Int, String) -> Unit) {
    // A null device gives an empty iotId, and the request is still sent.
    val params = mapOf(
            "iotId" to (iotDevice?.iotId ?: ""),
            "items" to mapOf("childLockOnOff" to status)
    )
    withContext(Dispatchers.IO) {
        AliHttps.post(params, "/thing/properties/set", "1.0.5")
    }.apply {
        cb(code, msg)
    }
}
