/*
 * Fetches up to six error events and then up to six info events for the current device over the
 * same start to end window, newest first, and appends them to one list so errors come first. It
 * then reports one status code with that list.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getErrorTimeLineEventJob(
    start: Long,
    end: Long,
    cb: (Int, MutableList<EventItem>) -> Unit
) {
    val result1 = withContext(Dispatchers.IO) {
        AliHttps.post(
            params = mapOf(
                "iotId" to (curDevice()?.iotId ?: ""),
                "identifier" to "Error",
                "eventType" to "error",
                "start" to start,
                "end" to end,
                "limit" to 6,
                "order" to "desc"
            ),
            path = "/living/device/event/timeline/get",
            apiVersion = "1.0.0"
        )
    }
    // Kept as var: it starts as the first request's code and may be replaced by the second
    // request's code below.
    var code = result1.code
    val list = mutableListOf<EventItem>()
    // An unparsable body or an empty items list adds nothing, so the list can stay empty without
    // failing.
    GsonUtils
        .objFromJson(result1.msg, EventTimeLineDto::class.java)
        ?.items
        ?.takeIf { it.isNotEmpty() }
        ?.run(list::addAll)

    val result2 = withContext(Dispatchers.IO) {
        AliHttps.post(
            params = mapOf(
                "iotId" to (curDevice()?.iotId ?: ""),
                "identifier" to "Event",
                "eventType" to "info",
                "start" to start,
                "end" to end,
                "limit" to 6,
                "order" to "desc"
            ),
            path = "/living/device/event/timeline/get",
            apiVersion = "1.0.0"
        )
    }
    // The also block runs even when parsing yields null, so codes 500 then 200 report 200 with
    // only the info events in the list.
    GsonUtils
        .objFromJson(result2.msg, EventTimeLineDto::class.java)
        .also {
            // the second request's code is only reported when the first one failed
            if (code != 200) {
                code = result2.code
            }
        }?.items
        ?.takeIf { it.isNotEmpty() }
        ?.run(list::addAll)

    cb(code, list)
}
