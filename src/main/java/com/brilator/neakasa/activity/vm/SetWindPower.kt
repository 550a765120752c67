/*
 * Posts the given WindPower level for the current device as a properties-set request, then passes
 * the response code and message to the callback.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import kotlinx.coroutines.Dispatchers

/**
 * 设置设备的吹风功率或风速等级
 */
suspend fun setWindPower(level: Int, cb: (Int, String) -> Unit) {

    // run 只是内联执行，不会切换到 IO 线程
    Dispatchers.IO.run {
        // Without a current device, an empty iotId is still posted.
        val iotId = curDevice()?.iotId.orEmpty()
        val map = mapOf(
            "iotId" to iotId,
            "items" to mapOf("WindPower" to level)
        )
        val result = AliHttps.post(map, "/thing/properties/set", "1.0.5")
        cb.invoke(result.code, result.msg)
    }
}
