package com.brilator.ft_login.vm

import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginVm.sendVerifyCode(
    codeType: Int,
    isEmail: Boolean,
    name: String,
    cb: (String?) -> Unit
) {
    val param = mutableMapOf<String, Any>()
    val 国家 = getCur区号()
    param.put("country_code", 国家)
    param.put("product_id", JHApi.get().getProductId())
    param.put("type", codeType)
    if (isEmail) {
        param.put("email", name)
    } else {
        param["phone"] = name
    }
    val target = JHApi.get().getPayCodeURL()
    val res = withContext(Dispatchers.IO) {
        HttpRequest.get().sentGetV2(target, param, false)
    } as String?

    cb(res)
}
