/*
 * Resolves a base URL from an area code alone, sent under the key "code", on the IO dispatcher.
 * The reply is parsed as GoLangResult<BaseURLBean>, and the result goes to the callback.
 */
package com.brilator.ft_login.vm

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.model.BaseURLBean
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getBaseUrlByAreaCode(
    cb: (code: Int, baseUrl: String?,op: String?,fault: String?) -> Unit,
    areaCode:Int,
    url:String
) {
    val res = withContext(Dispatchers.IO) {
        val map = mapOf<String, Any>(
            "code" to areaCode
        )
        HttpRequest.get().sentGoLangGlobalGet(url, map)
    }
    // An empty or unparsable response yields code -1 with an empty URL and null op and fault.
    if (!TextUtils.isEmpty(res)) {
        val fromJson = GsonUtils.objFromJson<GoLangResult<BaseURLBean>>(res, object : TypeToken<GoLangResult<BaseURLBean>>(){}.type)
        if (fromJson == null) {
            cb(-1, "", null, null)
        } else {
            // If web is missing, the message takes its place, so baseUrl is not always a URL.
            cb(fromJson.code, fromJson.data?.web ?: fromJson.message,fromJson.data?.op,fromJson.data?.fault)
        }
    } else {
        cb(-1, "", null, null)
    }
}
