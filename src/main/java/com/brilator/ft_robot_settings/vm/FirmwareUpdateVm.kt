/*
 * Sends five firmware-update requests through AliHttps for the current device's iotId and reports
 * each response's code and message to a callback. Every method runs its POST on the IO dispatcher
 * inside viewModelScope, then calls back on the scope's main-thread context. The class keeps no
 * state, and the code enforces no order among the calls.
 */
package com.brilator.ft_robot_settings.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FirmwareUpdateVm: ViewModel() {
    fun queryOtaByUser(cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                // With no current device, the iotId falls back to an empty string, so the request
                // is still sent.
                AliHttps.post(mapOf("iotId" to (curDevice()?.iotId ?: "")), "/thing/ota/info/queryByUser", "1.0.2")
            }
            cb.invoke(res.code, res.msg)
        }
    }

    fun queryOtaUpgradeByUser(cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                // The batch endpoint takes a list, which here holds only the current iotId.
                AliHttps.post(mapOf("iotIds" to listOf(curDevice()?.iotId ?: "")), "/thing/ota/batchUpgradeByUser", "1.0.2")
            }
            cb.invoke(res.code, res.msg)
        }
    }

    fun queryUpdateProgress(cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                // Progress is read by invoking the device service OTAProgress with an empty
                // argument map.
                AliHttps.post(mapOf("iotId" to (curDevice()?.iotId ?: ""), "identifier" to "OTAProgress", "args" to mapOf<String, Any>()), "/thing/service/invoke", "1.0.5")
            }
            cb.invoke(res.code, res.msg)
        }
    }

    fun getFirmwareInfo(cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                AliHttps.post(mapOf("iotId" to (curDevice()?.iotId ?: "")), "/living/ota/firmware/file/get", "1.0.0")
            }
            cb.invoke(res.code, res.msg)
        }
    }

    fun confirmFirmwareUpdate(cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                AliHttps.post(mapOf("devices" to listOf(mapOf("iotId" to (curDevice()?.iotId ?: "")))), "/living/ota/confirm", "1.0.0")
            }
            // If the ViewModel is cleared first, the coroutine is cancelled and cb never runs.
            cb.invoke(res.code, res.msg)
        }
    }
}
