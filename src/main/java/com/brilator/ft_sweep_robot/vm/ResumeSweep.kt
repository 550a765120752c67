/*
 * Asks the device to resume cleaning through the argument-free "ResumeClean" service.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun resumeSweepJob(
    iotDevice: IotDeviceDTO?,
    cb: (code: Int, msg: String) -> Unit
) {
    val emptyMap = emptyMap<String, Any>()
    val result = DeviceCtrl.get().invokeService(iotDevice?.iotId ?: "", "ResumeClean", emptyMap)
    // The result code and message go to the callback on the main dispatcher.
    withContext(Dispatchers.Main) {
        cb(result.code, result.msg)
    }
}
