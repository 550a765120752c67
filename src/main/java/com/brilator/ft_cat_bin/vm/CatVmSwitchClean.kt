/*
 * Requests an immediate clean on the given device. It first calls the clean-now service through
 * DeviceCtrl on the IO dispatcher. Only when that result's code is not 200 does it send the same
 * service call as an HTTP post. Either way, the callback gets the code and message of the last
 * attempt.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatService
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun switchCleanWork(cb: (Int,String) -> Unit,iotDevice: IotDeviceDTO?,outParams: Map<String, Int>)  {
    val result: AliResult = withContext(Dispatchers.IO){
        // A null device or iotId sends an empty iotId rather than skipping the call.
        DeviceCtrl.get().invokeService(iotDevice?.iotId ?: "",CatService.CleanNow.serviceName,outParams)
    }
    if (result.code == 200){
        cb.invoke(result.code,result.msg)
    } else{
        // Fall back to invoking the service through the HTTP API
        val params = mapOf<String, Any>(
            "iotId" to (iotDevice?.iotId ?: ""),
            "identifier" to CatService.CleanNow.serviceName,
            "args" to outParams
        )
        val result: AliResult = withContext(Dispatchers.IO){
            AliHttps.post(params,"/thing/service/invoke","1.0.5")
        }
        cb.invoke(result.code,result.msg)
    }

}
