/*
 * Posts the device's new nickname to /uc/setDeviceNickName on the IO dispatcher and hands the
 * AliResult straight back to the suspending caller.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun postDeviceNickname(iotId: String, nickName: String): AliResult {
    return withContext(Dispatchers.IO) {
        val params = mapOf("iotId" to iotId, "nickName" to nickName)
        AliHttps.post(params, "/uc/setDeviceNickName", "1.0.6")
    }
}
