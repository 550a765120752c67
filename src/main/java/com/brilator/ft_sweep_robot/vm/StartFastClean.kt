/*
 * Turns on the FastExploration property over HTTP, then invokes StartClean with StartMode 6, and
 * reports the service code and message on the main thread. With no current device, an empty iotId
 * is sent.
 */
package com.brilator.ft_sweep_robot.vm

import android.annotation.SuppressLint
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("SuspiciousIndentation")
suspend fun startFastCleanJob(cb:(Int,String) -> Unit) {
    // The result of this property set is not checked before StartClean runs.
    AliHttps.post(mapOf(
        "iotId" to (curDevice()?.iotId ?: ""),
        "items" to mapOf(
            "FastExploration" to 1
        )
    ),
        "/thing/properties/set","1.0.5"
    )

    val params = mapOf<String,Any>(
        "StartMode" to 6, // 快速探图
    )

    val response = DeviceCtrl.get().invokeService(curDevice()?.iotId ?:"", "StartClean", params)
    withContext(Dispatchers.Main){
        cb(response.code,response.msg)
    }
}
