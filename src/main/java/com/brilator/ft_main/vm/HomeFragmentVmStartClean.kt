/*
 * Starts cleaning by invoking the StartClean service locally and remotely, releases the device
 * handle, then reports the result to the callback on the main dispatcher.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun startClean(
    iotId: String,
    mapId: Int,
    cb: (Int, String) -> Unit
) {
    val device = DeviceCtrl.get().getDevice(iotId)
    val res = DeviceCtrl.get().invokeServiceLocalAndRemote(
        device,
        "StartClean",
        mutableMapOf<String, Any>().apply {
            put("MapId", mapId)
            put("StartMode", 0)
            put("RegionId", listOf(-1, -3))
            put("ExtraAreas", listOf<Any>())
        }
    )
    // The handle from getDevice is destroyed once the service call returns, before the callback
    // runs.
    DeviceCtrl.get().destroyDevice(device)
    withContext(Dispatchers.Main) {
        cb.invoke(res.code, res.msg)
    }
}
