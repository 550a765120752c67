/*
 * Runs the CleanNow service on one device through DeviceCtrl and returns its AliResult.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliResult
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatService
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl

suspend fun invokeCleanNow(
    iotDevice: IotDeviceDTO? , outParams: Map<String, Int>
) :AliResult{
    // A null device or null iotId is sent as an empty string rather than rejected.
    return DeviceCtrl.get()
        .invokeService(
            iotDevice?.iotId ?: "",
            CatService.CleanNow.serviceName,
            outParams
        )
}
