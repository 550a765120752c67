/*
 * Writes the given strings to the current device's AreaInfoArray property and reports the reply to
 * the callback.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setArrayInfoArrayJob(value: List<String>, cb: (code: Int, msg: String) -> Unit) {
    // With no current device, iotId is empty but the post still goes out.
    val setMap = mapOf("iotId" to (curDevice()?.iotId ?: ""), "items" to mapOf("AreaInfoArray" to value))
    val data = withContext(Dispatchers.IO) { AliHttps.post(setMap, "/thing/properties/set", "1.0.5") }
    cb(data.code, data.msg)
}
