/*
 * Sets the current device's Vol property to the given progress through the cloud properties call,
 * then reports the result's code and message.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapActivityVm.modifyVoiceLevelJob(progress: Int, cb: (code: Int, err: String) -> Unit) {
    // With no current device the request still goes out, carrying an empty iotId.
    val iotId = curDevice()?.iotId ?: ""
    mapOf<String, Any?>(
        "iotId" to iotId,
        "items" to mapOf("Vol" to progress)
    ).let {
        withContext(Dispatchers.IO) {
            modifyVoiceLevelRes(it)
        }
    }.let {
        cb(it.code, it.msg)
    }
}
