/*
 * Posts a nickname change for an IoT device through AliHttps on the IO dispatcher, then handles
 * the response code back on the caller's context. Code 200 removes the MMKV entry keyed by the
 * device name, and 28882 shows a format-error snackbar. One copy takes an AliBlePairingActivity,
 * the other extends WifiPairingActivity.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun modifyIotDeviceNickname(
    deviceName: String,
    activity: AliBlePairingActivity,
    iotId: String,
    newName: String
) {
    val resp = withContext(Dispatchers.IO) {
        val params = mapOf("iotId" to iotId, "nickName" to newName)
        AliHttps.post(params, "/uc/setDeviceNickName", "1.0.6")
    }
    // Any other code is ignored without a message.
    when (resp.code) {
        200 -> {
            MMKV.defaultMMKV().removeValueForKey(deviceName)
        }

        28882 -> {
            activity.showSnack(Res.string(R.string.modify_device_name_format_error))
        }
    }
}

internal suspend fun WifiPairingActivity.modifyNicknameRoutine(deviceName: String, iotId: String, newName: String) {
    val response = withContext(Dispatchers.IO) {
        AliHttps.post(
            mapOf("iotId" to iotId, "nickName" to newName),
            "/uc/setDeviceNickName", "1.0.6"
        )
    }
    when (response.code) {
        200 -> MMKV.defaultMMKV().removeValueForKey(deviceName)
        28882 -> showSnack(Res.string(R.string.modify_device_name_format_error))
    }
}
