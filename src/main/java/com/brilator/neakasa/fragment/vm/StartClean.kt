/*
 * Invokes the StartClean service through DeviceCtrl on the IO dispatcher; if that does not return
 * 200, it repeats the call as a POST to /thing/service/invoke, unless the cached device already
 * reports work mode 2.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.AliResult
import com.brilator.neakasa.data.http.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startClean(cb: (code: Int, msg: String?) -> Unit, iotId: String, args: Map<String, Any?>) {
    val it: AliResult = withContext(Dispatchers.IO) {
        DeviceCtrl.get().invokeService(iotId, "StartClean", args)
    }
    DeviceCtrl.get().destroyDevice()
    if (it.code == 200) {
        cb(it.code, it.msg)
        return
    }
    val iotDeviceDTO = curDevice(iotId)
    if (iotDeviceDTO?.property?.workMode?.value == 2) {
        // Work mode 2 ends here without calling cb, so the caller gets no reply.
        return
    }
    val map = mapOf(
        "iotId" to iotId,
        "identifier" to "StartClean",
        "args" to args
    )
    val it1: AliResult = withContext(Dispatchers.IO) {
        AliHttps.post(map, "/thing/service/invoke", "1.0.5")
    }
    cb(it1.code, it1.msg)
}
