/*
 * Posts the iotId to the Ali unbind endpoint on the IO dispatcher and passes the response code and
 * message to the callback.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun unboundDeviceTask(iotId: String, cb: (code: Int, msg: String) -> Unit) {
    val params = mapOf("iotId" to iotId)
    val requestResult = withContext(Dispatchers.IO) {
        AliHttps.post(params, "/uc/unbindAccountAndDev", "1.0.9")
    }
    // The callback runs after withContext returns, so on the caller's dispatcher rather than IO.
    cb(requestResult.code, requestResult.msg)
}
