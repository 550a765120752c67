/*
 * Sends a clean start or stop command to a cat device, then releases the device and only
 * afterwards switches to the main thread to deliver the result, so the callback runs after
 * release.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliResult
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatService
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 调用 CatService.CleanNow（本地及远程），参数 bStartClean=status；释放设备后在主线程回调结果
 */
suspend fun switchCatCleanStatus(iotDevice: IotDeviceDTO?, status: Int, cb:(catCode:Int, message:String) -> Unit) {
    // A null DTO or a null iotId falls back to an empty id string passed to getDevice.
    val device = DeviceCtrl.get().getDevice(iotDevice?.iotId ?: "")
    val params = mapOf("bStartClean" to status)
    val aliResult: AliResult = DeviceCtrl.get().invokeServiceLocalAndRemote(device , CatService.CleanNow.serviceName, params)
    // Release happens right after the invoke returns, before the thread switch.
    DeviceCtrl.get().destroyDevice(device)
    // The main dispatcher lets cb update UI state directly.
    withContext(Dispatchers.Main) {
        switchCatCleanStatusCallback(cb, aliResult)
    }
}
