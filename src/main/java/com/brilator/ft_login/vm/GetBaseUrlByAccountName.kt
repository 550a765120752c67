/*
 * Looks up a base URL for an account string, running the request on the IO dispatcher, then parses
 * the reply as GoLangResult<BaseURLBean> and reports the outcome only through the callback.
 */
package com.brilator.ft_login.vm

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.model.BaseURLBean
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getBaseUrlByAccountName(
    accountMd5Str: String,
    url:String,
    cb: (code: Int, baseUrl: String?, op: String?, fault: String?) -> Unit
) {
    val res = withContext(Dispatchers.IO) {
        requestBaseUrlByAccount(accountMd5Str,url)
    }

    // An empty response and an unparsable one both end as code -1 with an empty URL, so -1 does
    // not say which step failed.
    if (!TextUtils.isEmpty(res)) {
        val fromJson = GsonUtils.objFromJson<GoLangResult<BaseURLBean>>(res, object : TypeToken<GoLangResult<BaseURLBean>>(){}.type)
        if (fromJson == null) {
            cb(-1, "", null, null)
        } else {
            // When data or its web field is null, the server message fills the baseUrl slot, so
            // callers should check the code before using it as a URL.
            cb(fromJson.code, fromJson.data?.web ?: fromJson.message,fromJson.data?.op,fromJson.data?.fault)
        }
    } else {
        cb(-1, "", null, null)
    }
}
