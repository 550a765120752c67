/*
 * Fetches info for the current device from "/thing/info/get" on the IO dispatcher and parses the
 * reply message into an IotDeviceInfo.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceInfo
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun requestDeviceInfoJob(): IotDeviceInfo? {
    val result = withContext(Dispatchers.IO) {
        val map = mapOf("iotId" to (curDevice()?.iotId ?: ""))

        AliHttps.post(map, "/thing/info/get", "1.0.4")
    }

    // Any code other than 200 returns null instead of a parsed object.
    return if (result.code == 200) {
        GsonUtils.objFromJson(result.msg, IotDeviceInfo::class.java)
    } else null
}
