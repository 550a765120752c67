/*
 * Pushes three settings to the current device: the auto-clean config, the do-not-disturb window
 * and the auto-bury switch. Each one posts to "/thing/properties/set" with version "1.0.5" from
 * viewModelScope, so pending requests are cancelled when the ViewModel is cleared. Each call wraps
 * its values in an "items" map under the property name. The response's code and msg go straight to
 * the caller's callback, and no state is kept between calls.
 */
package com.brilator.ft_cat_bin.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.cat.CleanCfgStruct
import com.brilator.ft_common.data.model.cat.DNDStruct
import com.brilator.ft_common.data.model.cat.RepeatMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatBinAutoCleanVm : ViewModel() {

    fun setAutoClean(cleanConfig: CleanCfgStruct, cb: (code:Int, msg:String) -> Unit) {
        viewModelScope.launch {
            val items = mapOf(
                "cleanCfg" to mapOf(
                    "cleanType" to cleanConfig.cleanType, "cleanParam" to cleanConfig.cleanParam, "active" to cleanConfig.active
                )
            )
            val uri = "/thing/properties/set"
            // With no current device, the iotId is sent as an empty string and the request still
            // goes out.
            val params = mapOf("iotId" to (curDevice()?.iotId ?: ""), "items" to items)
            AliHttps.post(params, uri, "1.0.5").let {
                cb(it.code, it.msg)
            }
        }
    }

    fun  setDoNotDisturb(dnd : DNDStruct, cb: (code:Int, msg:String) -> Unit) {
        viewModelScope.launch {
            val items = mapOf(
                "DND_Mode" to mapOf(
                    "active" to dnd.active, "startTime" to dnd.startTime, "endTime" to dnd.endTime, "weekRept" to (dnd.weekRept ?: RepeatMode.Once.rawValue)
                )
            )
            val uri = "/thing/properties/set"
            val params = mapOf("iotId" to (curDevice()?.iotId ?: ""), "items" to items)
            AliHttps.post(params, uri, "1.0.5").let {
                cb(it.code, it.msg)
            }
        }
    }

    fun setAutoBury(isChecked: Boolean, cb: (code:Int, msg:String) -> Unit) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf("iotId" to (curDevice()?.iotId ?: ""), "items" to mapOf("autoBury" to if (isChecked) 1 else 0)),
                    "/thing/properties/set", "1.0.5"
                )
            }.let {
                // This runs after withContext returns, so the callback is back on viewModelScope's
                // dispatcher, not IO.
                cb(it.code, it.msg)
            }
        }
    }
}
