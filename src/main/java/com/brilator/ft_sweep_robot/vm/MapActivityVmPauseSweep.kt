/*
 * Pauses sweeping by setting PauseSwitch to 1. It first tries DeviceCtrl. If that result is not
 * 200, it posts the same property through the cloud API on the IO dispatcher. The callback runs
 * once, with the result of whichever call came last.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.data.model.IotDeviceDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapActivityVm.pauseSweepJob(
    iotDevice: IotDeviceDTO?,
    cb: (code: Int, err: String) -> Unit
) {
    DeviceCtrl.get().setProperty(iotDevice?.iotId ?: "", mapOf("PauseSwitch" to 1)).also {
        // Only code 200 counts as success; any other code leads to the cloud request.
        if (it.code == 200) {
            cb(it.code, it.msg)
        } else {
            // Device call failed: set the property through the cloud API instead
            mapOf<String, Any>(
                "iotId" to (iotDevice?.iotId ?: ""),
                "items" to mapOf("PauseSwitch" to 1)
            ).let {
                withContext(Dispatchers.IO) {
                    pauseSweepRes(it)
                }
            }.also { res -> cb(res.code, res.msg) }
        }
    }
}
