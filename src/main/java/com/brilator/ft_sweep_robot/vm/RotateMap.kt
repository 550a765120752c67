/*
 * Sets the device's RotationDegree property via "/thing/properties/set", then hands the reply code
 * and message to the callback on the main thread.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun rotateMapJob(
    iotId: String,
    degree: Int,
    cb: (code: Int, msg: String) -> Unit
) {
    val map = mapOf(
        "iotId" to iotId,
        "items" to mapOf("RotationDegree" to degree)
    )

    val result = AliHttps.post(map, "/thing/properties/set", "1.0.5")

    withContext(Dispatchers.Main) {
        cb(result.code, result.msg)
    }
}
