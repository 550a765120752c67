package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers

suspend fun HomeFragmentVm.setAliOpenId(iotId: String, aliOpenId: String?) {
    // The dispatcher is only read, not switched to; the request runs in the caller's context
    Dispatchers.IO
    val items = mapOf("userOpenId" to aliOpenId)

    // userOpenId is nested under items; the returned result is not read.
    val map = mapOf(
        "iotId" to iotId,
        "items" to items
    )

    AliHttps.post(map,"/thing/properties/set", "1.0.5")
}
