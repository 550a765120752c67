/*
 * Pauses a device by setting PauseSwitch to 1 through DeviceCtrl and then releases the device. If
 * the returned code is not 200, it sets the same property through the cloud API and reports that
 * result to cb.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.model.IotDeviceDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun pauseSweep(iotDevice: IotDeviceDTO?, cb: (code: Int, msg: String) -> Unit) {
    // A null device sends an empty iotId here and in the fallback.
    val res = DeviceCtrl.get().setProperty(iotDevice?.iotId ?: "", mapOf("PauseSwitch" to 1))
    DeviceCtrl.get().destroyDevice()
    if (res.code == 200) {
        cb(res.code, res.msg)
    } else {
        // Fall back to setting the property through the cloud API
        val v = withContext(Dispatchers.IO) {
            pauseSweepRes2(
                mapOf(
                    "iotId" to (iotDevice?.iotId ?: ""), "items" to mapOf(
                        "PauseSwitch" to 1
                    )
                )
            )
        }
        cb(v.code, v.msg)
    }
}
