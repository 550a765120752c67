/*
 * Invokes the StopClean service with no arguments for the current device, or an empty iotId if
 * none, and passes code and message to the callback on the main thread.
 */
package com.brilator.ft_sweep_robot.vm

import android.annotation.SuppressLint
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("SuspiciousIndentation")
suspend fun stopCleanJob(cb:(Int,String) -> Unit) {
    val response = DeviceCtrl.get().invokeService(curDevice()?.iotId ?:"", "StopClean", emptyMap())
    withContext(Dispatchers.Main){
        cb(response.code,response.msg)
    }
}
