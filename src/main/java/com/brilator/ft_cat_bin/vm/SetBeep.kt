/*
 * Sends a single beep command to the current device as a property-set request.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setBeep() {
    withContext(Dispatchers.IO) {
        val iotId = curDevice()?.iotId ?:""
            // beep is always sent as 1; there is no value that turns it off.
            val params = mapOf(
                "iotId" to iotId,
                "items" to mapOf("beep" to 1)
            )
        // The post's result is neither returned nor passed to a callback.
        AliHttps.post(params = params, path="/thing/properties/set", apiVersion="1.0.5")
    }
}
