/*
 * Posts the given Water level for the current device as a properties-set request and passes the
 * response code and message to the callback.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import kotlinx.coroutines.Dispatchers

/**
 * 设置设备的 Water 属性等级
 */
suspend fun setWater(level: Int, cb: (Int, String) -> Unit) {

    // run 只是内联执行，不会切换到 IO 线程
    Dispatchers.IO.run {
        val iotId = curDevice()?.iotId.orEmpty()
        // The level is sent as given, with no range check here.
        val map = mapOf(
            "iotId" to iotId,
            "items" to mapOf("Water" to level)
        )
        val result = AliHttps.post(map, "/thing/properties/set", "1.0.5")
        cb.invoke(result.code, result.msg)
    }
}
