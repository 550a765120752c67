/*
 * Invokes the weightFix service of one device through AliHttps on the IO dispatcher and passes the
 * response code and message to the callback.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 调用阿里 weightFix 服务进行称重校准
 */
suspend fun weightFixTask(iotDevice: IotDeviceDTO?, cb: (code: Int, msg: String) -> Unit) {
    // fixWay is always sent as 0, and a null device still sends the request, with an empty iotId.
    val params =
        mapOf("iotId" to (iotDevice?.iotId ?: ""), "identifier" to "weightFix", "args" to mapOf("fixWay" to 0))
    val requestResult =
        withContext(Dispatchers.IO) { AliHttps.post(params, "/thing/service/invoke", "1.0.5") }
    cb(requestResult.code, requestResult.msg)
}
