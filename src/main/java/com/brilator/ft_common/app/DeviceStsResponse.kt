/*
 * Sends a GET with the given params to the JHApi device STS URL and returns the raw response text.
 */
package com.brilator.ft_common.app

import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest

/**
 *  设备的 STS 请求
 */
suspend fun deviceStsResponse(params: Map<String, String>) : String {
    return HttpRequest.get()
        .sentGoLangNormalGet(JHApi.get().getDeviceSTS(), params, false)
}
