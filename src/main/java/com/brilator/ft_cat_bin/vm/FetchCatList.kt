/*
 * Sends a GET request for cat info, keyed by the device name and the user id held in GlobalData,
 * and returns the raw body text.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest

internal suspend fun fetchCatList(deviceName: String): String {
    val data = GlobalData.get()
    // A null user or null user info sends user_id 0.
    val userId = data.user?.userInfo?.aliUserId ?: 0
    val params = mutableMapOf<String, Any>(
        "device_name" to deviceName,
        "user_id" to userId
    )
    return HttpRequest.get().sentGetV2(JHApi.get().catInfo, params, true)
}
