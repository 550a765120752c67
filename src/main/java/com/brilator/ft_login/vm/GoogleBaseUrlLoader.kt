/*
 * Fetches a Google base URL on the IO dispatcher and parses the JSON reply as a GoLangResult. The
 * callback gets the result's code and data, or -1 with null when the reply is empty or cannot be
 * parsed.
 */
package com.brilator.ft_login.vm

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.data.model.GoogleURLBean
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadGoogleBaseUrl(cb: (Int, GoogleURLBean?) -> Unit, googleId: String, url: String) {
    val response: String? = withContext(Dispatchers.IO) {
        fetchGoogleBaseUrl(googleId, url)
    }
    if (!TextUtils.isEmpty(response)) {
        val type = object : TypeToken<GoLangResult<GoogleURLBean?>?>() {}.type
        val result: GoLangResult<GoogleURLBean> =
            GsonUtils.objFromJson(response, type)
                ?: return cb(-1, null)
        cb(result.code, result.data)
    } else {
        cb(-1, null)
    }
}
