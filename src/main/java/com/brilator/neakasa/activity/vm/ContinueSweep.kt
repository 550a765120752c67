/*
 * Sets the device's PauseSwitch to 0, trying setPauseSwitch first and falling back to a
 * properties/set post; both network calls run on the IO dispatcher inside viewModelScope, and the
 * callback receives the last result.
 */
package com.brilator.neakasa.activity.vm

import androidx.lifecycle.viewModelScope
import com.brilator.neakasa.data.model.IotDeviceDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun MapActivityVm.continueSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) = viewModelScope.launch {
    val result1 = withContext(Dispatchers.IO) {
        setPauseSwitch(iotDevice)
    }
    // Only an exact 200 counts as success, and then no second request is made.
    if (result1.code == 200){
        cb(result1.code, result1.msg)
    } else {
        // fall back to setting the property through the properties/set API
        val params = mapOf("iotId" to (iotDevice?.iotId ?: ""), "items" to mapOf("PauseSwitch" to 0))
        val result = withContext(Dispatchers.IO) {
            postPropertiesSet(params)
        }
        cb(result.code, result.msg)
    }
}
