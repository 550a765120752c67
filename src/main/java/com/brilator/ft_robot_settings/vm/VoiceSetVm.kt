/*
 * Asks a device to run remote services through "/thing/service/invoke" at API version "1.0.5": one
 * queries its voice packet, the other points it at a new one in object storage. Each post runs on
 * the IO dispatcher inside viewModelScope, and the result's code and message go to the callback
 * back on the main thread.
 */
package com.brilator.ft_robot_settings.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.oss.OSSManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoiceSetVm: ViewModel() {

    fun queryVoicePacket(cb: (code: Int, msg: String)->Unit) {
        val outParams = mapOf("Voice" to 1)
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                // With no current device the request is still sent, carrying a blank iotId.
                val mapOf = mapOf(
                    "iotId" to (curDevice()?.iotId ?: ""),
                    "identifier" to "VoicePacket",
                    "args" to outParams
                )
                AliHttps.post(mapOf, "/thing/service/invoke", "1.0.5")
            }
            cb(res.code, res.msg)
        }
    }

    fun updateVoicePack(iotId: String, productId: String, url: String, cb: (code: Int, msg: String)->Unit) {
        // For productId "P1" and url "a.mp3" this yields DIR_DEVICE + "P1/" + DIR_MUSIC + "a.mp3",
        // so url is appended after DIR_MUSIC with no separator added.
        val outParams = mapOf(
            "ObjectName" to OSSManager.DIR_DEVICE + productId + "/" + OSSManager.DIR_MUSIC + url
        )
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                val mapOf = mapOf(
                    "iotId" to iotId,
                    "identifier" to "UpdateVoicePack",
                    "args" to outParams
                )
                AliHttps.post(mapOf, "/thing/service/invoke", "1.0.5")
            }
            cb(res.code, res.msg)
        }
    }
}
