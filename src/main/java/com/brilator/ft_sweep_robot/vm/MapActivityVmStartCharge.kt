/*
 * Sends the given device back to its charger by setting its WorkMode property to the back-charging
 * value, then delivers the result on the main thread.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 开始回充
 */
suspend fun startChargeJob(iotDevice: IotDeviceDTO?, cb: (code: Int, msg: String) -> Unit) {
    withContext(Dispatchers.IO) {
        val map = mapOf(
            "iotId" to (iotDevice?.iotId ?: ""),
            "items" to mapOf("WorkMode" to WorkState.BackCharging.rawValue)
        )
        val result = AliHttps.post(map, "/thing/properties/set", "1.0.5")
        // Unlike setWindPowerJob, this switches cb onto the main dispatcher.
        withContext(Dispatchers.Main) { cb.invoke(result.code, result.msg) }
    }
}
