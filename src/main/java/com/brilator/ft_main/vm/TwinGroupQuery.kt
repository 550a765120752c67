/*
 * Sends a GET to the twin-list endpoint with the user's open id, numeric id and region, and
 * returns the response body as a string.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest

internal suspend fun fetchTwinGroup(
    aliOpenId: String,
    userId: Int,
    region: String
): String {
    val params = mapOf<String, Any>(
        "user_open_id" to aliOpenId,
        "user_id" to userId,
        "region" to region
    )
    return HttpRequest.get().sentGetV2(JHApi.get().twinList, params, true)
}
