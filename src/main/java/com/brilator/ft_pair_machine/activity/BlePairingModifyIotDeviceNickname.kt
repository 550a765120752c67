/*
 * Sets a device's nickname through the Ali cloud API on the IO dispatcher. The device's MMKV entry
 * is removed only when the response code is 200.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.http.AliHttps
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun modifyIotDeviceNickname(deviceName: String, iotId: String, newName: String) {
    val res = withContext(Dispatchers.IO) {
        val map = mapOf("iotId" to iotId, "nickName" to newName)
        AliHttps.post(map,  "/uc/setDeviceNickName", "1.0.6")
    }

    if (res.code == 200) {
        MMKV.defaultMMKV().removeValueForKey(deviceName)
    }
}
