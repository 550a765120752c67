/*
 * Invokes the sand shrinking service through invokeSandShrinking and, on any code but 200, posts
 * the same identifier and args via postSandShrinking; cb receives only the last result.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startSmooth(
    cb: (code: Int, msg: String) -> Unit,
    iotDevice: IotDeviceDTO?,
    outParams: Map<String, Int>
) {
    var res = withContext(Dispatchers.IO) {
        invokeSandShrinking(iotDevice, outParams)
    }
    // Any other code, even another 2xx, triggers the retry.
    if (res.code == 200) {
        cb(res.code, res.msg)
        return
    } else {
        // Falls back to invoking the service directly over HTTP
        val params = mapOf(
            "iotId" to (iotDevice?.iotId ?: ""),
            "identifier" to CatService.SandShrinking.serviceName,
            "args" to outParams
        )
        // Reassigning res makes cb report the fallback's outcome.
        res = withContext(Dispatchers.IO) {
            postSandShrinking(params)
        }
        cb(res.code, res.msg)

    }
}
