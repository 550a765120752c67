/*
 * Posts a new nickname for a device over HTTP on the IO dispatcher, then clears the local cache
 * entry keyed by the device name.
 */
package com.brilator.neakasa.activity.pair_device

import com.brilator.neakasa.data.http.AliHttps
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun modifyIotDeviceNickname(
    deviceName: String,
    iotId: String,
    newName: String) {
    val res = withContext(Dispatchers.IO) {
        AliHttps.post(
            mapOf<String, Any>(
                "iotId" to iotId,
                "nickName" to newName
            ),
            "/uc/setDeviceNickName",
            "1.0.6"
        )
    }

    // A non-200 response returns without error and keeps the cached entry.
    if (res.code != 200) {
        return
    }

    MMKV.defaultMMKV().removeValueForKey(deviceName)
}
