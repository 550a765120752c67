/*
 * Fetches the current device's Error events between start and end, newest first and at most 100,
 * on an IO thread, then passes the HTTP code and the parsed items to cb.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取设备错误事件时间线
 */
internal suspend fun getBrushErrorTimeLineEventJob(cb: (Int, List<EventItem>) -> Unit,
                                                start: Long,
                                                end: Long) {
    val result = withContext(Dispatchers.IO) {
        return@withContext AliHttps.post(
            mapOf(
                "iotId" to (curDevice()?.iotId ?: ""),
                "identifier" to "Error", "eventType" to "error",
                "start" to start,
                "end" to end, "limit" to 100, "order" to "desc"
            ),
            "/living/device/event/timeline/get",
            "1.0.0"
        )
    }
    // cb always receives a list, which stays empty when the body fails to parse or holds no items,
    // even if the code reports success.
    val list = mutableListOf<EventItem>()
    GsonUtils.objFromJson(result.msg, EventTimeLineDto::class.java)?.let {
        if (!it.items.isNullOrEmpty()) {
            list.addAll(it.items)
        }
    }
    cb(result.code, list)
}
