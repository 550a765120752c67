/*
 * Exchanges a WeChat authorization code for a WechatURLBean through a GET to baseUrl on the IO
 * dispatcher. The GoLangResult reply's code and data go to the callback. An empty or unparseable
 * reply yields -1 and null instead.
 */
package com.brilator.ft_login.vm

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.data.model.WechatURLBean
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadWechatBaseUrl(cb: (Int, WechatURLBean?) -> Unit, code: String, baseUrl: String) {
    val params = mapOf("appid" to "YOUR_WECHAT_APP_ID", "code" to code)
    val response: String? = withContext(Dispatchers.IO) {
        HttpRequest.get().sentGoLangGlobalGet(baseUrl, params)
    }
    if (!TextUtils.isEmpty(response)) {
        val type = object : TypeToken<GoLangResult<WechatURLBean?>?>() {}.type
        val result: GoLangResult<WechatURLBean> =
            GsonUtils.objFromJson(response, type)
                ?: return cb(-1, null)
        cb(result.code, result.data)
    } else {
        cb(-1, null)
    }
}
