package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers

internal suspend fun setWaterJob(cb: (Int, msg: String) -> Unit, level: Int) {
    // Runs in the caller's context; the dispatcher is only used as a receiver here.
    val result = with(Dispatchers.IO) {
        // The level is sent as given, with no range check before posting.
        val setMap = mapOf(
            "iotId" to (curDevice()?.iotId ?: ""),
            "items" to mapOf("Water" to level)
        )
        AliHttps.post(setMap, "/thing/properties/set", "1.0.5")
    }
    cb(result.code, result.msg)
}
