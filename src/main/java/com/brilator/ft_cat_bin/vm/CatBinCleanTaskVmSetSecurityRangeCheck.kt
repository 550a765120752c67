/*
 * Switches the current device's security range check by posting bIntrptRangeDet as 1 or 0 in a
 * property-set request.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设置安全距离检测
 * 直接读 curDevice 的 iotId 并放入 body
 */
suspend fun setSecurityRangeCheckRequest(cb: (code: Int, msg: String) -> Unit, isChecked: Boolean) {
    val result = withContext(Dispatchers.IO) {
        // With no current device or no iotId, the request is still sent, with an empty iotId.
        val iotId = curDevice()?.iotId ?: ""
        val body = mapOf("iotId" to iotId, "items" to mapOf("bIntrptRangeDet" to if (isChecked) 1 else 0))
        AliHttps.post(params = body, path = "/thing/properties/set", apiVersion =  "1.0.5")
    }
    cb(result.code, result.msg)
}
