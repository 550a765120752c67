/*
 * Starts CleanNow on the IO dispatcher through invokeCleanNow, and on any code other than 200
 * retries by handing postCleanNow the same iotId, identifier and args. The callback gets the code
 * and message of whichever result comes last.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//主动清理
suspend fun switchClean(cb: (Int, String) -> Unit, iotDevice: IotDeviceDTO?, outParams: Map<String, Int>) {
    val result = withContext(Dispatchers.IO) { invokeCleanNow(iotDevice, outParams) }
    if (result.code == 200) {
        cb(result.code, result.msg)
    } else {
        //失败时改为通过接口直接调用服务
        val params = mapOf(
            "iotId" to (iotDevice?.iotId ?: ""),
            "identifier" to CatService.CleanNow.serviceName,
            "args" to outParams
        )
        val result2= withContext(Dispatchers.IO) { postCleanNow(params) }
        // Along either branch cb runs exactly once, even when the fallback also fails.
        cb(result2.code, result2.msg)
    }
}
