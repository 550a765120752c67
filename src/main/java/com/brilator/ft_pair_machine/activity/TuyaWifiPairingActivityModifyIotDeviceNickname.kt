/*
 * Suspend extension on the pairing activity that posts a new nickname for an iot device and acts
 * on the response code.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.util.multi_language.Res
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TuyaWifiPairingActivity.modifyIotDeviceNicknameRequest(
    deviceName: String,
    iotId: String,
    newName: String
) {
    // The post runs on the IO dispatcher, and the response is handled back in the caller's
    // coroutine context.
    val response = withContext(Dispatchers.IO) {
        val params = mapOf<String, Any>(
            "iotId" to iotId,
            "nickName" to newName
        )
        AliHttps.post(params, "/uc/setDeviceNickName", "1.0.6")
    }
    if (response.code == 200) {
        // On code 200, the MMKV entry keyed by deviceName is removed.
        MMKV.defaultMMKV().removeValueForKey(deviceName)
    } else if (response.code == 28882) {
        showSnack(Res.string(com.brilator.ft_resources.R.string.modify_device_name_format_error))
    }
}
