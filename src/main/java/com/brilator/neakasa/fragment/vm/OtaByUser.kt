/*
 * Fetches a device's OTA info on the IO dispatcher, then passes the response code and raw body
 * unchanged to cb in the caller's context.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun queryOtaByUser(cb: (Int, String) -> Unit, iotId: String) {
    val result = withContext(Dispatchers.IO) {
        AliHttps.post(
            mapOf(
                "iotId" to iotId
            ),
            "/thing/ota/info/queryByUser",
            "1.0.2"
        )
    }
    cb(result.code, result.msg)
}
