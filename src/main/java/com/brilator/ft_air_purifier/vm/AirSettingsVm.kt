/*
 * Sends device commands and account requests through AliHttps and reports each outcome to a
 * caller's callback. Each method launches a coroutine in viewModelScope, does the post inside
 * withContext(Dispatchers.IO), and then calls the callback with the result's code and msg. Because
 * viewModelScope is cancelled when the ViewModel is cleared, a request still running at that point
 * never reaches its callback.
 */
package com.brilator.ft_air_purifier.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AirSettingsVm : ViewModel() {

    fun queryOtaByUser(cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // The current device is looked up here on the IO thread. When there is no device,
                // the iotId is sent as an empty string rather than skipping the request.
                val iotId = curDevice()?.iotId
                AliHttps.post(mapOf("iotId" to (iotId ?: "")), "/thing/ota/info/queryByUser", "1.0.2")
            }
            cb(result.code, result.msg)
        }
    }

    /**
     * The caller supplies iotId directly, so this method has no empty-string fallback.
     */
    fun unboundDevice(iotId: String, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val map = mapOf("iotId" to iotId)
            // The blocking post runs on the IO pool, then returns to the scope's own context
            val result = withContext(Dispatchers.IO) {
                AliHttps.post(map, "/uc/unbindAccountAndDev", "1.0.9")
            }
            cb(result.code, result.msg)
        }
    }

    fun callRobot(cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val iotId = curDevice()?.iotId
            // Property writes put the device's iotId next to an "items" map of property names to
            // values.
            val map = mapOf(
                "iotId" to (iotId ?: ""),
                "items" to mapOf("FindRobot" to 8)
            )
            // The blocking post runs on the IO pool, then returns to the scope's own context
            val result = withContext(Dispatchers.IO) { AliHttps.post(map, "/thing/properties/set", "1.0.5") }
            cb(result.code, result.msg)
        }
    }

    /**
     * The status value is forwarded unchanged as childLockOnOff. A null iotDevice still sends a
     * request, with an empty iotId.
     */
    fun switchLock(iotDevice: IotDeviceDTO?, status: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val iotId = iotDevice?.iotId
            val map = mapOf(
                "iotId" to (iotId ?: ""),
                "items" to mapOf("childLockOnOff" to  status)
            )
            val result = withContext(Dispatchers.IO) { AliHttps.post(map, "/thing/properties/set", "1.0.5") }
            cb(result.code, result.msg)
        }
    }

    /**
     * This uses the same property-set path as switchLock, writing the value to is12HourFormat
     * instead.
     */
    fun switchTimeFormat(iotDevice: IotDeviceDTO?, status: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val iotId = iotDevice?.iotId
            val map = mapOf(
                "iotId" to (iotId ?: ""),
                "items" to mapOf("is12HourFormat" to  status)
            )
            val result = withContext(Dispatchers.IO) { AliHttps.post(map, "/thing/properties/set", "1.0.5") }
            cb(result.code, result.msg)
        }
    }

}
