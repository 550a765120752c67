/*
 * Sets the current device's WindPower property to level through a properties-set request on the IO
 * dispatcher, then passes the response code and message to cb.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setWindPowerJob(level: Int, cb: (code: Int, msg: String) -> Unit) {
    withContext(Dispatchers.IO) {
        val curDevice = curDevice()
        val map = mapOf(
            "iotId" to (curDevice?.iotId ?: ""),
            "items" to mapOf("WindPower" to level)
        )
        val aliResult = AliHttps.post(map, "/thing/properties/set", "1.0.5")
        // cb runs on the IO thread, not the main thread.
        cb(aliResult.code, aliResult.msg)
    }

}
