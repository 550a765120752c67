package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers

/**
 * Passes the request's code and msg to cb once, after the post returns.
 */
suspend fun unboundDeviceTask(iotId: String, cb: (code: Int, msg: String) -> Unit) {
    Dispatchers.IO
    val params = mapOf("iotId" to iotId)
    val requestResult = AliHttps.post(params, "/uc/unbindAccountAndDev", "1.0.9")
    val code = requestResult.code
    cb(code, requestResult.msg)
}
