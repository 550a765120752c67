/*
 * Switches the current device's toilet reminder by posting bToiletReminder as 1 or 0 in a
 * property-set request.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设置如厕提醒
 * 直接读 curDevice 的 iotId 并放入 body
 */
suspend fun setToiletReminderCheckRequest(cb: (code: Int, msg: String) -> Unit, isChecked: Boolean) {
    // The device lookup, the body building and the post all run on the IO dispatcher.
    val result = withContext(Dispatchers.IO) {
        val iotId = curDevice()?.iotId ?: ""
        val body = mapOf("iotId" to iotId, "items" to mapOf("bToiletReminder" to if (isChecked) 1 else 0))
        AliHttps.post(params = body, path = "/thing/properties/set", apiVersion =  "1.0.5")
    }
    cb(result.code, result.msg)
}
