/*
 * Invokes the device's MapOperate service with the caller's args and reduces the reply to a code
 * and the operate string for the callback.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun mapOperateJob(args : Map<String, String>, cb : (Int, String) -> Unit) {
    val result = withContext(Dispatchers.IO) {
        AliHttps.post(
            params = mapOf(
               "iotId" to ( curDevice()?.iotId ?: ""),
                "identifier" to "MapOperate",
                "args" to args
            ),
            path = "/thing/service/invoke",
            apiVersion = "1.0.5"
        )
    }
    // A non-200 HTTP code or an unparsable body passes the raw code and message through.
    if (result.code == 200) {
        GsonUtils.objFromJson(result.msg, MapManageVm.DataResult::class.java ).let {
            if ( it == null ) {
                cb(result.code, result.msg)
            } else {
                // Inner code 0 counts as success and is reported as 200; any other inner code is
                // forwarded as is.
                if (it.data.code == 0) {
                    cb(200, it.data.operate)
                } else {
                    cb(it.data.code, it.data.operate)
                }
            }
        }
    } else {
        cb(result.code, result.msg)
    }
}
