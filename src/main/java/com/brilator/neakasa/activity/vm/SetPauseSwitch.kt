/*
 * Writes PauseSwitch = 0 through DeviceCtrl.setProperty and returns its AliResult; a null device
 * sends an empty iotId.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.http.AliResult
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.model.IotDeviceDTO

suspend fun setPauseSwitch(iotDevice: IotDeviceDTO?): AliResult {
    val params = mapOf("PauseSwitch" to 0)
    return DeviceCtrl.get().setProperty(iotDevice?.iotId ?: "", params)
}
