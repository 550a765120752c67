/*
 * Posts userOpenId nested under items for the iotId; the post's result is ignored.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliHttps

suspend fun HomeFragmentVm.setAliOpenId(iotId: String, aliOpenId: String?) {
    val items = mapOf("userOpenId" to aliOpenId)

    val map = mapOf(
        "iotId" to iotId,
        "items" to items
    )

    AliHttps.post(map,"/thing/properties/set", "1.0.5")
}
