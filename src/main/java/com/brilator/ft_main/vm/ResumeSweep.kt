/*
 * Invokes ResumeClean on the device with no parameters, destroys the handle, then reports the
 * result on Main.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeFragmentVm.resumeSweepTask(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
    val device = DeviceCtrl.get().getDevice(iotDevice?.iotId ?: "")
    
    val param: Map<String, Any> = mapOf()
    // The result is captured before destroyDevice runs, and is reported afterwards.
    val r = DeviceCtrl.get().invokeServiceLocalAndRemote(device, "ResumeClean", param)
    DeviceCtrl.get().destroyDevice(device)

    withContext(Dispatchers.Main) { resumeSweepResult(cb, r) }
}
