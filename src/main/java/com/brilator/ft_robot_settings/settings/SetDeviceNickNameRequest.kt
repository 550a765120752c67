/*
 * Sets a device's nickname through the user-center endpoint, a separate path from the Nickname
 * property write in modifyIotDeviceNicknameRequest.
 */
package com.brilator.ft_robot_settings.settings

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

suspend fun setDeviceNickNameRequest(iotId: String, nickName: String): AliResult {
    val reqData = mapOf(
        "iotId" to iotId,
        "nickName" to nickName
    )
    return AliHttps.post(reqData, "/uc/setDeviceNickName", "1.0.6")
}
