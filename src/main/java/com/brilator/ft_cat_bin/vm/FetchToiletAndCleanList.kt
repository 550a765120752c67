/*
 * Fetches one device's toilet and cleaning records for a time range and returns the raw GET
 * response body.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest

internal suspend fun fetchToiletAndCleanList(
    sn: String,
    isOwner: Boolean,
    startTime: Int,
    endTime: Int,
    catId: Int?
): String {
    val data = GlobalData.get()
    val aliUserId = data.user?.userInfo?.aliUserId ?: 0
    // An owner sends bind_status 1 and anyone else sends 2; a missing user id becomes 0.
    val map = mutableMapOf<String, Any>(
        "user_id" to aliUserId,
        "device_name" to sn,
        "bind_status" to if (isOwner) 1 else 2,
        "start_time" to startTime,
        "end_time" to endTime
    )
    // A null catId leaves cat_id out of the query.
    catId?.let { map["cat_id"] = it }
    return HttpRequest.get().sentGetV2(JHApi.get().toiletAndCleanRecord, map, true)
}
