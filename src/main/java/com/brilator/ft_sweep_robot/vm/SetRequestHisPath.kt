/*
 * Posts the given value as the current device's ReadHisPath property and passes the reply's code
 * and message to the callback.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setRequestHisPathJob(cb: (code: Int, msg: String) -> Unit, value: Int) {
    val result = withContext(Dispatchers.IO) {
        // Built on IO; a missing device leaves iotId empty.
        val map = mapOf(
            "iotId" to (curDevice()?.iotId ?: ""),
            "items" to mapOf("ReadHisPath" to value)
        )
        AliHttps.post(map, "/thing/properties/set", "1.0.5")
    }
    cb(result.code, result.msg)
}
