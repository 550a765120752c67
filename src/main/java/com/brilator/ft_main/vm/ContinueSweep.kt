/*
 * Resumes a paused sweep by writing PauseSwitch = 0 locally and remotely, then reports the
 * result's code and message on the main thread.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun continueSweep(
    iotDevice: IotDeviceDTO?,
    cb: (Int, String?) -> Unit
) {
    val deviceCtrl = DeviceCtrl.get()
    val panelDevice = deviceCtrl.getDevice(iotDevice?.iotId ?: "")
    val params = mapOf<String, Any>("PauseSwitch" to 0)
    val res = DeviceCtrl.get().setPropertyLocalAndRemote(panelDevice, params)
    // The device handle is released before the callback runs.
    DeviceCtrl.get().destroyDevice(panelDevice)
    withContext(Dispatchers.Main) {
        reportSweepResult(cb, res)
    }
}
