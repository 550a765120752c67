/*
 * Asks the server for a verification code. It sends country code, product id and code type, and
 * puts name under "email" or "phone" depending on isEmail. The GET goes to the caller-given url on
 * the IO dispatcher. The raw reply, possibly null, is passed to cb without being parsed.
 */
package com.brilator.ft_login.vm

import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginVm.sendVerifyCode(
    areaCode: Int,
    codeType: Int,
    isEmail: Boolean,
    name: String,
    cb: (String?) -> Unit,
    url: String
) {
    val param = mutableMapOf<String, Any>()
    param.put("country_code", areaCode)
    param.put("product_id", JHApi.get().getProductId())
    param.put("type", codeType)
    if (isEmail) {
        param.put("email", name)
    } else {
        param["phone"] = name
    }
    val res = withContext(Dispatchers.IO) {
        HttpRequest.get().sentGetV2(url, param, false)
    }

    cb(res)
}
