/*
 * Sends settings commands for the current robot device to a cloud API through AliHttps.post and
 * hands each result code and message to a caller callback. Every method launches in
 * viewModelScope, builds a params map with an iotId, and posts it to a path with an API version
 * string. The three property changes share the "/thing/properties/set" path and differ only in the
 * item they set. Some methods run the post inside Dispatchers.IO, while unboundDevice and
 * callRobot call it directly in the launched coroutine.
 */
package com.brilator.ft_robot_settings.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivityVm() : ViewModel() {
    /**
     * Reads the current device inside the IO block; when there is none, iotId is sent as an empty
     * string.
     */
    fun queryOtaByUser(cb: (code: Int, msg: String) -> Unit) {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                val curDevice = curDevice()
                val params = mapOf(
                    "iotId" to (curDevice?.iotId ?: "")
                )
                return@withContext AliHttps.post(params, path = "/thing/ota/info/queryByUser", "1.0.2")
            }
            // After the IO block returns, the callback runs back on viewModelScope's dispatcher,
            // which is the main thread.
            cb.invoke(response.code, response.msg)
        }
    }

    /**
     * Posts the iotId the caller passes in, without consulting curDevice.
     */
    fun unboundDevice(iotId: String, cb: (code: Int, msg: String) -> Unit) {
        viewModelScope.launch {
            val params = mapOf("iotId" to iotId)
            val response = AliHttps.post(params, path = "/uc/unbindAccountAndDev", "1.0.9")
            cb.invoke(response.code, response.msg)
        }
    }

    /**
     * Sets the FindRobot property to 8 on the current device's iotId.
     */
    fun callRobot(cb: (code: Int, msg: String) -> Unit) {
        viewModelScope.launch {
            val curDevice = curDevice()
            val params = mapOf(
                "iotId" to (curDevice?.iotId ?: ""),
                "items" to mapOf(
                    "FindRobot" to 8
                )
            )
            val response = AliHttps.post(params, path = "/thing/properties/set", "1.0.5")
            cb.invoke(response.code, response.msg)
        }
    }

    /**
     * Sends status unchanged as childLockOnOff; a null device sends an empty iotId.
     */
    fun switchLock(iotDevice: IotDeviceDTO?, status: Int, cb: (code: Int, msg: String) -> Unit) {
        viewModelScope.launch {
            val params = mapOf(
                "iotId" to (iotDevice?.iotId ?: ""),
                "items" to mapOf(
                    "childLockOnOff" to status
                )

            )
            val response = withContext(Dispatchers.IO) {
                AliHttps.post(params, path = "/thing/properties/set", "1.0.5")
            }
            cb.invoke(response.code, response.msg)
        }
    }

    /**
     * Uses the same path and payload shape as switchLock, but writes is12HourFormat.
     */
    fun switchTimeFormat(
        iotDevice: IotDeviceDTO?,
        status: Int,
        cb: (code: Int, msg: String) -> Unit
    ) {
        viewModelScope.launch {
            val params = mapOf(
                "iotId" to (iotDevice?.iotId ?: ""),
                "items" to mapOf(
                    "is12HourFormat" to status
                )
            )
            val response = withContext(Dispatchers.IO) {
                AliHttps.post(params, path = "/thing/properties/set", "1.0.5")
            }
            cb.invoke(response.code, response.msg)
        }
    }
}
