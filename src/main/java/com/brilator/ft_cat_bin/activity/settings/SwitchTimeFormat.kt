/*
 * Writes the is12HourFormat property of one device through AliHttps on the IO dispatcher, then
 * hands the response code and message to the callback.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 调用阿里修改猫砂盆时间格式（12小时制）
 */
suspend fun switchTimeFormatTask(iotDevice: IotDeviceDTO?, status: Int, cb: (code: Int, msg: String) -> Unit) {
    // The status value is sent unchanged, and a null device still sends the request, with an empty
    // iotId.
    val params =
        mapOf("iotId" to (iotDevice?.iotId ?: ""), "items" to mapOf("is12HourFormat" to status))
    val requestResult =
        withContext(Dispatchers.IO) { AliHttps.post(params, "/thing/properties/set", "1.0.5") }
    cb(requestResult.code, requestResult.msg)
}
