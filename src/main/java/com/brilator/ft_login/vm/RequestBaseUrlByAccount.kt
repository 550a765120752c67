/*
 * Builds a one-entry map with the key "account", sends it to HttpRequest's sentGoLangGlobalGet
 * along with the URL, and returns the resulting string unchanged.
 */
package com.brilator.ft_login.vm

import com.brilator.ft_common.util.okhttp.HttpRequest

internal suspend fun requestBaseUrlByAccount(accountMd5Str: String, url:String): String {
    val map= mapOf("account" to  accountMd5Str)
    val okHttp=HttpRequest.get()
    return okHttp.sentGoLangGlobalGet(url,map)
}
