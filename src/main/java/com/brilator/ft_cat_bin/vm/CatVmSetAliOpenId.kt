/*
 * Writes the userOpenId property of a device through the properties-set endpoint on the IO
 * dispatcher.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setAliOpenId(iotId:String, aliOpenId:String?){
    withContext(Dispatchers.IO) {
    val map= mapOf("iotId" to iotId,
        "items" to mapOf(
            "userOpenId" to aliOpenId
        )
    )
    // The result is only printed and not returned, so callers cannot see whether the write failed.
    val result = AliHttps.post(map, "/thing/properties/set", "1.0.5")
    print(result)
    }
}
