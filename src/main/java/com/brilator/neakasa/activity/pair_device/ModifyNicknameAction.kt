/*
 * Renames an IoT device through the setDeviceNickName endpoint on the IO dispatcher. On a 200
 * reply it deletes the default MMKV entry keyed by the device name.
 */
package com.brilator.neakasa.activity.pair_device

import com.brilator.neakasa.data.http.AliHttps
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun modifyIotDeviceNicknameAction(deviceName: String, iotId: String, newName: String) {
    withContext(Dispatchers.IO) {
        AliHttps.post(
            mapOf(
                "iotId" to iotId,
                "nickName"  to newName,
            ),
            "/uc/setDeviceNickName",
            "1.0.6"
        )
    }.also {
        if (it.code == 200) {
            MMKV.defaultMMKV().removeValueForKey(deviceName)
        }
    }
}
