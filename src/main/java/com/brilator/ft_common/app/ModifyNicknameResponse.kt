/*
 * Submits a nickname change as a GET with the given params to the edit-user-info URL and returns
 * the raw response text.
 */
package com.brilator.ft_common.app

import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest

/**
 *  利用协程来请求 昵称的修改
 */
suspend fun modifyNicknameResponse(params: Map<String, String>) : String {
    return HttpRequest.get()
        .sentGoLangNormalGet(JHApi.get().editUserInfoUrl(), params, false)
}
