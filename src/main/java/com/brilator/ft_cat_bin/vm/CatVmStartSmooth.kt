/*
 * Invokes the CatService.SandShrinking service through DeviceCtrl first. When that result's code
 * is not 200, it sends the same identifier and arguments to the service-invoke HTTP endpoint. The
 * callback is called once with whichever result came last.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatService
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 开始平沙
 * @param iotDevice 猫砂盆设备
 */
internal suspend fun CatVm.startSmooth(cb: (code: Int, msg: String) -> Unit, iotDevice: IotDeviceDTO?, outParams: Map<String, Int>) {
    // A null device gives an empty iotId, which is still sent rather than rejected.
    val result = withContext(Dispatchers.IO) {
        DeviceCtrl.get().invokeService(
            iotId = iotDevice?.iotId ?: "",
            identifier = CatService.SandShrinking.serviceName,
            params = outParams
        )
    }
    // 调用失败时改用阿里云API
    if (result.code == 200) {
        cb(result.code, result.msg)
    } else {
        val params = mapOf(
            "iotId" to (iotDevice?.iotId ?: ""),
            "identifier" to CatService.SandShrinking.serviceName,
            "args" to outParams
        )
        // This result shadows the first, so the callback sees only the fallback's code and
        // message.
        val result = withContext(Dispatchers.IO) {
            AliHttps.post(
                params,
                path = "/thing/service/invoke",
                apiVersion =  "1.0.5"
            )
        }
        cb(result.code, result.msg)
    }
}
