package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.global.curDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * cb runs after the IO call returns, on the caller's dispatcher.
 */
suspend fun MapActivityVm.modifyVoiceLevel(progress: Int, cb: (code: Int, err: String) -> Unit) {
    val iotId = curDevice()?.iotId ?: ""
    // progress goes out unchanged under the Vol key, with no range check.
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
