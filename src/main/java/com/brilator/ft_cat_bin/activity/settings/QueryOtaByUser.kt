/*
 * Asks /thing/ota/info/queryByUser for firmware update info on the current device and reports the
 * code and message through cb.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun queryOtaByUserTask(cb: (Int, String) -> Unit) {
    withContext(Dispatchers.IO) {
        val dto = curDevice()
        // With no current device the request still goes out, with an empty iotId.
        val iotId = dto?.iotId ?: ""
        val params = mapOf("iotId" to iotId)
        AliHttps.post(params, "/thing/ota/info/queryByUser", "1.0.2")
    }.apply {
        cb(code, msg)
    }
}
