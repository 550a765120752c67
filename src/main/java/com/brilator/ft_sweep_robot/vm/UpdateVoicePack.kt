/*
 * Sends the iotId, identifier and args to the service-invoke HTTP endpoint on the IO dispatcher;
 * the HTTP response is discarded and no callback is made.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 调用设备的 UpdateVoicePack 服务（更新语音包）。
 */
suspend fun updateVoicePackJob(iotId: String, outParams:Map<String, Any>){
    withContext(Dispatchers.IO){
        AliHttps.post(
            mapOf(
                "iotId" to iotId,"identifier" to "UpdateVoicePack",
                "args" to outParams
            ),
            "/thing/service/invoke", "1.0.5"
        )
    }
}
