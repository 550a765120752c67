/*
 * Turns the current device's LED on or off by posting LedSwitch as 1 or 0, then passes the
 * response code and message to the callback.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设置设备 LED 灯的开关状态
 */
suspend fun setLight(isChecked: Boolean, cb: (Int, String) -> Unit) {

    val result = withContext(Dispatchers.IO) {
        val iotId = curDevice()?.iotId.orEmpty()
        val map = mapOf(
            "iotId" to iotId,
            "items" to mapOf("LedSwitch" to (if (isChecked) 1 else 0))
        )
        AliHttps.post(map, "/thing/properties/set", "1.0.5")
    }
    // The callback runs on the caller's context once withContext has returned the result.
    cb.invoke(result.code, result.msg)
}
