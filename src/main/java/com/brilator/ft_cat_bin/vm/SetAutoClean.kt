/*
 * Sends the current device's automatic cleaning settings (cleanType, cleanParam, active) as a
 * single cleanCfg property-set request. It then passes the response code and message to cb.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.cat.CleanCfgStruct
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setAutoClean(cleanConfig: CleanCfgStruct, cb:(Int,String)->Unit) {
    // With no current device the request is still sent, with an empty iotId.
    val iotId = curDevice()?.iotId ?:""
        val params = mapOf(
            "iotId" to iotId,
            "items" to mapOf(
                "cleanCfg" to mapOf(
                    "cleanType" to cleanConfig.cleanType,
                    "cleanParam" to cleanConfig.cleanParam,
                    "active" to cleanConfig.active
                )
            )
        )
    // The post runs on the IO dispatcher, and cb runs only after it returns, back on the caller's
    // context.
    val ret = withContext(Dispatchers.IO) { AliHttps.post(params = params, path="/thing/properties/set", apiVersion="1.0.5") }
    cb(ret.code,ret.msg)
}
