/*
 * Sets WorkMode 13 on the device passed in, not the global current device, and passes the response
 * code and message to the callback.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.model.IotDeviceDTO
import kotlinx.coroutines.Dispatchers

/**
 * 指令设备进入充电模式（WorkMode 13），并回调请求结果。
 * */
suspend fun startCharge(iotDevice: IotDeviceDTO?,cb: (Int, String) -> Unit){

    // run 只是内联执行，不会切换到 IO 线程
    Dispatchers.IO.run{
        // A null iotDevice or iotId still sends the request, with an empty id.
        val res = AliHttps.post(mapOf(
            "iotId" to iotDevice?.iotId.orEmpty(),
            "items" to mapOf(
                "WorkMode" to 13
            )
        ), "/thing/properties/set", "1.0.5")
        cb.invoke(res.code,res.msg)
    }
}
