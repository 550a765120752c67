/*
 * Renames a device by posting its iotId and new nickname on the IO dispatcher. The AliResult is
 * returned to the caller as is, without checking its code.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun modifyIotDeviceNicknameRes(iotId:String, newName:String): AliResult {
    return withContext(Dispatchers.IO) {
        val map = mapOf(
            "iotId" to iotId,
            "nickName" to newName
        )
        AliHttps.post(map, "/uc/setDeviceNickName", "1.0.6")
    }
}
