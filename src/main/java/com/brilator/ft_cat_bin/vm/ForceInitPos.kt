/*
 * Calls the force-init-position service on a device through DeviceCtrl on the IO dispatcher. The
 * callback gets the returned code and message.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliResult
import com.brilator.ft_common.data.model.cat.CatService
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun forceInitPos(
    iotId: String,
    outParams: Map<String, Any>,
    cb: (code: Int, msg: String) -> Unit
) {
    val params = mapOf<String, Any>("iotId" to iotId,"identifier" to CatService.ForceInitPos.serviceName,"args" to outParams)
    val result: AliResult = withContext(Dispatchers.IO) {
        DeviceCtrl.get().invokeService(iotId, CatService.ForceInitPos.serviceName, outParams)
    }
    // Nothing is parsed or checked here; the AliResult fields are passed on as they are.
    cb(result.code, result.msg)
}
