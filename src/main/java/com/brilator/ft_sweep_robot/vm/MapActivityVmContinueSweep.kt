/*
 * Resumes sweeping by setting PauseSwitch to 0 on the given device from an IO thread, then reports
 * the result's code and msg to cb.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 继续扫地
 * PauseSwitch = 0 ：继续
 */
internal suspend fun continueSweepJob(cb: (Int, String) -> Unit, iotDevice: IotDeviceDTO?) {
    val result = withContext(Dispatchers.IO) {
        DeviceCtrl.get().setProperty(iotDevice?.iotId ?: "", mapOf("PauseSwitch" to 0))
    }
    cb(result.code, result.msg)
}
