package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliResult
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatService
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl

/**
 * Goes through DeviceCtrl; startSmooth retries via postSandShrinking on any non-200 code.
 */
suspend fun invokeSandShrinking(iotDevice: IotDeviceDTO?, outParams: Map<String, Int>): AliResult {
    return DeviceCtrl.get().invokeService(
        iotDevice?.iotId ?: "",
        CatService.SandShrinking.serviceName,
        outParams
    )
}
