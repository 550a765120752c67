/*
 * Invokes the "SaveMap" service on the current device with the caller's parameters, discarding the
 * result.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl

/*保存地图*/
internal suspend fun saveMapJob(params: Map<String, Any>) {
    DeviceCtrl.get().invokeService(curDevice()?.iotId ?: "", "SaveMap", params)
}
