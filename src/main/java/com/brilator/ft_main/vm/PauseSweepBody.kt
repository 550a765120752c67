/*
 * Pauses sweeping on one device by writing PauseSwitch = 1 through DeviceCtrl, then reports the
 * outcome through the callback.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 暂停扫地
 */
internal suspend fun pauseSweepBody(iotDevice: IotDeviceDTO?, cb: ((code: Int, msg: String) -> Unit)) {
    val d = DeviceCtrl.get().getDevice(iotDevice?.iotId ?: "")
    val map = mapOf<String, Any>("PauseSwitch" to 1)
    val result = DeviceCtrl.get().setPropertyLocalAndRemote(d, map)
    // Released only after the property write has returned its result.
    DeviceCtrl.get().destroyDevice(d)
    // The callback always runs on the main dispatcher.
    withContext(Dispatchers.Main) {
        cb(result.code, result.msg)
    }
}
