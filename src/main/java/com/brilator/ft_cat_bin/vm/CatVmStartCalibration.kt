/*
 * Invokes the CatService.SandCalibration service on a device through the service-invoke endpoint
 * and passes the response code and message to the callback.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.cat.CatService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 开始校准
 */
internal suspend fun CatVm.startCalibration(iotId: String, outParams: Map<String, Int>, cb: (code: Int, msg: String) -> Unit) {
    // The identifier picks the service, and args forwards outParams unchanged as its integer
    // arguments.
    val params = mapOf(
        "iotId" to iotId,
        "identifier" to CatService.SandCalibration.serviceName,
        "args" to outParams
    )
    val result = withContext(Dispatchers.IO) {
        AliHttps.post(
            params,
            path = "/thing/service/invoke",
            apiVersion =  "1.0.5"
        )
    }
    // The callback is called once, whatever the code.
    cb(result.code, result.msg)
}
