/*
 * Sends the current device's do-not-disturb window and repeat setting as one DND_Mode property-set
 * request, then hands the reply code and message to the callback.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.cat.DNDStruct
import com.brilator.ft_common.data.model.cat.RepeatMode

/**
 * 设置勿扰模式
 */
suspend fun setDoNotDisturbRequest(
    cb: (code: Int, msg: String) -> Unit,
    dnd: DNDStruct
) {
    val iotId = curDevice()?.iotId ?: ""
    val body = mapOf(
        "iotId" to iotId,
        "items" to mapOf(
            "DND_Mode" to mapOf(
                "active" to dnd.active,
                "startTime" to dnd.startTime,
                "endTime" to dnd.endTime,
                "weekRept" to (dnd.weekRept ?: RepeatMode.Once.rawValue)
            )
        )
    )
    val result = AliHttps.post(body, "/thing/properties/set", "1.0.5")
    cb(result.code, result.msg)
}
