/*
 * Sends one GET with the Google user id as its only parameter and returns the raw response text
 * unparsed.
 */
package com.brilator.ft_login.vm

import com.brilator.ft_common.util.okhttp.HttpRequest

suspend fun fetchGoogleBaseUrl(
    googleId: String,
    url: String
):String {
    val map = mapOf<String, Any>(
        "google_user_id" to googleId
    )
    return HttpRequest.get().sentGoLangGlobalGet(url, map)
}
