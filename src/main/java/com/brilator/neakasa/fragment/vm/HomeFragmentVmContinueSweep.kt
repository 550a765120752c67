/*
 * Clears a device's pause. It runs continueSweepRes on the IO dispatcher and then releases the
 * DeviceCtrl device. If the code is not 200, it posts PauseSwitch 0 through continueSweepRes2 and
 * reports that result instead.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.model.IotDeviceDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun continueSweep(iotDevice: IotDeviceDTO?, cb: (code: Int, msg: String) -> Unit) {
    val res = withContext(Dispatchers.IO) { continueSweepRes(iotDevice) }
    // This runs before the code is checked, so the device is released on both paths.
    DeviceCtrl.get().destroyDevice()
    if (res.code == 200) {
        cb(res.code, res.msg)
    } else {
        // Fall back to setting the property through the cloud API
        val v = withContext(Dispatchers.IO) {
            continueSweepRes2(
                mapOf(
                    "iotId" to (iotDevice?.iotId ?: ""), "items" to mapOf(
                        "PauseSwitch" to 0
                    )
                )
            )
        }
        cb(v.code, v.msg)
    }
}
