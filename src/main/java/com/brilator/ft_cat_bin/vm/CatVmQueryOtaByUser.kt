/*
 * Queries OTA info for a device on the IO dispatcher. Only the response code and message reach the
 * callback, which runs after the IO work finishes.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun queryOtaByUser(cb :(Int,String)->Unit,iotId:String){
    val result = withContext(Dispatchers.IO) {
        val map = mapOf("iotId" to iotId)
        AliHttps.post(map, "/thing/ota/info/queryByUser", "1.0.2")
    }
    cb(result.code,result.msg)
}
