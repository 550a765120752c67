/*
 * Fetches the current device's info from the cloud on the IO dispatcher, then hands the parsed
 * info, or null, to a continuation supplied by the caller.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.model.IotDeviceInfo
import com.brilator.neakasa.util.GsonUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestDeviceInfoCoroutine(cont: CancellableContinuation<IotDeviceInfo?>) {

    val result = withContext(Dispatchers.IO) {
        val params = mapOf(
            "iotId" to (curDevice()?.iotId ?: ""),

            )
        val data = AliHttps.post(
            params,
            path = "/thing/info/get",
            version = "1.0.4"
        )
        data
    }
    // Only code 200 is parsed, with msg read as the JSON body of IotDeviceInfo; any other code
    // resumes with null.
    if (result.code == 200) {
        val res = GsonUtils.objFromJson(result.msg, IotDeviceInfo::class.java)
        // The continuation must not have been resumed already, or resume throws.
        cont.resume(res, null)
    } else {
        cont.resume(null, null)
    }
}
