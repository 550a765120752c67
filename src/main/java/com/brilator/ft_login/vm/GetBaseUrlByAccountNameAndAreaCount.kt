/*
 * Queries with a country code and an account string on the IO dispatcher, then parses the reply as
 * GoLangResult<AccountAndAreaCodeBean> and hands the server code and the parsed data to the
 * callback.
 */
package com.brilator.ft_login.vm

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.model.AccountAndAreaCodeBean
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getBaseUrlByAccountNameAndAreaCount(
    cb: (code: Int, accountAndAreaCodeBean: AccountAndAreaCodeBean?) -> Unit,
    areaCode:Int,
    accountMd5Str:String,
    url:String
) {
    val res = withContext(Dispatchers.IO) {
        // The map keys are the parameter names sent with the request, and the area code goes in as
        // an Int, not a string.
        val map = mapOf<String, Any>(
            "country_code" to areaCode,
            "account" to accountMd5Str
        )
        HttpRequest.get().sentGoLangGlobalGet(url, map)
    }
    // An empty response and a failed parse both report -1 with null data.
    if (!TextUtils.isEmpty(res)) {
        val fromJson = GsonUtils.objFromJson<GoLangResult<AccountAndAreaCodeBean>>(res, object : TypeToken<GoLangResult<AccountAndAreaCodeBean>>(){}.type)
        if (fromJson == null) {
            cb(-1, null)
        } else {
            // The server code passes through as it is, and data may still be null if the JSON has
            // no data field.
            cb(fromJson.code, fromJson.data)
        }
    } else {
        cb(-1, null)
    }
}
