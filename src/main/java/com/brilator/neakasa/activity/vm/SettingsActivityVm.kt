/*
 * Posts device requests through AliHttps in coroutines on viewModelScope, one to unbind a device
 * by iotId and one to set the current device's FindRobot property, then hands each response's code
 * and message to the caller's callback.
 */
package com.brilator.neakasa.activity.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import kotlinx.coroutines.launch

class SettingsActivityVm : ViewModel() {
    fun unboundDevice(
        iotId: String,
        cb: (code: Int,message:String?) -> Unit
    ) {
        // The coroutine is cancelled once the view model is cleared, so cb may never run if the
        // screen goes away before the request returns.
        viewModelScope.launch {
            val body = mapOf(
                "iotId" to iotId
            )
            val res = AliHttps.post(body, "/uc/unbindAccountAndDev","1.0.8")
            cb(res.code, res.msg)
        }
    }

    fun callRobot( cb: (code: Int,mesage:String?) -> Unit) {
        viewModelScope.launch {
            val body = mapOf(
                "iotId" to (curDevice()?.iotId ?: ""),
                "items" to mapOf("FindRobot" to 8)
            )
            val res = AliHttps.post(body, "/thing/properties/set", "1.0.5")
            cb(res.code, res.msg)
        }
    }
}
