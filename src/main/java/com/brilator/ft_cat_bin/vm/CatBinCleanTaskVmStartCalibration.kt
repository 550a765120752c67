/*
 * Builds a sand calibration invoke request, posts it on the IO dispatcher and passes the result
 * code and message to cb.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startCalibration(
    iotDevice: IotDeviceDTO?,
    outParams: Map<String, Int>,
    cb: (code: Int, msg: String) -> Unit
) {
    // A null device sends an empty iotId instead of failing.
    val params = mapOf(
        "iotId" to (iotDevice?.iotId ?: ""),
        "identifier" to CatService.SandCalibration.serviceName,
        "args" to outParams,
    )
    val res = withContext(Dispatchers.IO) {
        postSandCalibration(params)
    }
    cb(res.code, res.msg)
}
