/*
 * Posts the given value as the current device's LedSwitch property and hands the reply's code and
 * message to the callback.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setLightJob(
    cb: (code: Int, msg: String) -> Unit,
    value: Int)
{
    val result = withContext(Dispatchers.IO) {
        val setMap = mapOf(
            "iotId" to (curDevice()?.iotId ?: ""),
            "items" to mapOf("LedSwitch" to value)
        )
        AliHttps.post(setMap, "/thing/properties/set", "1.0.5")
    }
    // Runs after withContext returns, so on the caller's dispatcher, not IO.
    cb(result.code, result.msg)
}
