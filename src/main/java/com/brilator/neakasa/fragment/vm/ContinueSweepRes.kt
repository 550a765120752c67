/*
 * Sends a PauseSwitch value of 0 to one device through DeviceCtrl.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.AliResult
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.model.IotDeviceDTO

internal suspend fun continueSweepRes(iotDevice: IotDeviceDTO?): AliResult {
    val map = mapOf("PauseSwitch" to 0)
    // A null device or a null iotId becomes an empty id, and the request is still sent.
    val result = DeviceCtrl.get().setProperty(iotDevice?.iotId ?: "", map)
    return result
}
