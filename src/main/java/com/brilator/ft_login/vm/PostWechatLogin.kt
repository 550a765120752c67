/*
 * Posts params to the WeChat login URL and returns the raw reply or null, running on the caller's
 * dispatcher.
 */
package com.brilator.ft_login.vm

import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest

internal suspend fun postWechatLogin(params: Map<String, Any?>): String? {
    return HttpRequest.get().sentPostV2(JHApi.get().wechatLoginURL(), params, false)
}
