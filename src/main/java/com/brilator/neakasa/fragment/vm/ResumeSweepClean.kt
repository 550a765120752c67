/*
 * Invokes the ResumeClean service without parameters through DeviceCtrl and returns its result; a
 * null device sends an empty id.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.AliResult
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.model.IotDeviceDTO

suspend fun resumeCleanInvoke(iotDevice: IotDeviceDTO?): AliResult {
    return DeviceCtrl.get().invokeService(
        iotDevice?.iotId ?: "",
        "ResumeClean",
        emptyMap()
    )
}
