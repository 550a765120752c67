/*
 * Fetches each listed device's properties on the IO dispatcher and passes the response message to
 * DeviceCtrl.syncIotDevice, one device after another.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.result.GetDeviceListDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<String>.queryBindDeviceByAccount(deviceListDTO: GetDeviceListDTO) {
    for (iotDevice in deviceListDTO.data) {
        val res = withContext(Dispatchers.IO) { queryPropertyRes(iotDevice) }
        DeviceCtrl.get().syncIotDevice(res.msg, iotDevice)
    }
    // This is emitted exactly once, after the loop, even when the list is empty.
    emit("")
}
