/*
 * Pushes caller-supplied property items to a device through the property-set endpoint, then
 * reports the response code and message through the callback.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设置幼猫模式
 */
internal suspend fun CatVm.setYoungCatMode(iotId: String, items: Map<String, Any>, cb: (code: Int, msg: String) -> Unit) {
    val result = withContext(Dispatchers.IO) {
        AliHttps.post(
            mapOf(
                "iotId" to iotId,
                "items" to items
            ),
            path = "/thing/properties/set",
            apiVersion =  "1.0.5"
        )
    }
    // The callback runs after withContext returns, back on the caller's context.
    cb(result.code, result.msg)
}
