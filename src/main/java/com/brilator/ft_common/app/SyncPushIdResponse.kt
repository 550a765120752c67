/*
 * Sends the push ID sync params as a GET to the JHApi syncPushId URL and returns the raw response.
 */
package com.brilator.ft_common.app

import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest

/**
 *  同步推送的 ID
 */
suspend fun syncPushIdResponse(params: Map<String, Any>) : String {
    return HttpRequest.get()
        .sentGoLangNormalGet(JHApi.get().syncPushId(), params, false)
}
