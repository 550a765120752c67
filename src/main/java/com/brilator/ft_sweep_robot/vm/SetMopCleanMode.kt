package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers

internal suspend fun setMopCleanModeJob(cb: (code: Int, msg: String) -> Unit, mode: Int) {
    // Runs in the caller's context; the dispatcher is only used as a receiver here.
    val result = with(Dispatchers.IO) {
        // Only MopCleanMode is set, and a missing device still posts with a blank iotId.
        val setMap = mapOf("iotId" to (curDevice()?.iotId ?: ""), "items" to mapOf("MopCleanMode" to mode))
        AliHttps.post(setMap, "/thing/properties/set", "1.0.5")
    }
    cb(result.code, result.msg)
}
