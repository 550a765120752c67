/*
 * Fetches error events on the IO dispatcher, parses the timeline from the result's msg text, and
 * passes the code and the events to the callback.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadErrorEvents(
    cb: (Int, List<EventItem>) -> Unit,
    iotId: String,
    start: Long,
    end: Long
) {
    val result = withContext(Dispatchers.IO) { fetchErrorEvents(iotId, start, end) }
    val code = result.code
    // The list stays empty when parsing gives null or the parsed timeline has no items.
    val list = arrayListOf<EventItem>()
    val dto = GsonUtils.objFromJson(result.msg, EventTimeLineDto::class.java)
    if (dto != null && !dto.items.isNullOrEmpty()) {
        list.addAll(dto.items!!)
    }
    cb(code, list)
}
