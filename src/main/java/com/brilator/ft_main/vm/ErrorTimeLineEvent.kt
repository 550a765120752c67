/*
 * Loads error events on the IO dispatcher, then passes the code and the parsed EventTimeLineDto
 * items to the callback.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.util.GsonUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getErrorTimeLineEvent(
    cb: (Int, MutableList<EventItem>?) -> Unit,
    iotId: String,
    start: Long,
    end: Long
) {
    var res = withContext(Dispatchers.IO) {
        fetchErrorEvents(iotId, start, end)
    }
    val code = res.code
    val items = mutableListOf<EventItem>()
    val atDto = GsonUtils.objFromJson(res.msg, EventTimeLineDto::class.java)
    // If parsing yields null or no items, the callback still gets an empty list, not null.
    atDto?.let {
        if (!it.items.isNullOrEmpty()) {
            items.addAll(it.items!!)
        }
    }
    cb.invoke(code, items)
}
