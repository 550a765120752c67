/*
 * Registers an account by posting device, country and account fields to the register URL on the IO
 * dispatcher. It parses the JSON reply as HttpResult<NewJHUser> and reports the outcome through cb
 * as a code and a message. On JHSuccessCode it wraps the data in UserBean, sets the IoT country
 * from the user's area code and abbreviation, and calls authLogin with the user's token. From then
 * on RegisterAliLoginCallback, not this function, calls cb.
 */
package com.brilator.ft_login.vm

import com.brilator.arouter.ali_sdk.AliServiceRef
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.data.user.NewJHUser
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.fault_report.FaultReporter
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.ft_resources.R
import com.brilator.lib_crypto.MD5
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 注册账号流程
 */
internal suspend fun LoginVm.performRegister(
    release: String,
    sdkInt: Int,
    phoneInfo: String,
    appVersion: String,
    countryCode: Int,
    countryAbbr: String,
    account: String,
    verifyCode: String,
    isEmail: Boolean,
    password: String?,
    cb: (Int, String?) -> Unit
) {
    // "system" is always 2 and "sex" always 0. For example, release "13" with sdkInt 33 gives
    // system_version "Android13,SDK:33".
    val params = mutableMapOf<String, Any>(
        "product_id" to JHApi.get().getProductId(),
        "system" to 2,
        "system_version" to "Android$release,SDK:$sdkInt",
        "system_number" to phoneInfo,
        "app_version" to appVersion,
        "country_code" to countryCode,
        "country_abbr" to countryAbbr,
        "account" to account,
        "code" to verifyCode,
        "sex" to 0
    )

    // Only email registrations with a non-null password send one, hashed as md5(md5(password));
    // otherwise the key is absent.
    if (isEmail && password != null) {
        val md5PwdOnce = MD5.md5(password)
        val md5Pwd = MD5.md5(md5PwdOnce)
        params["password"] = md5Pwd
    }

    val res = withContext(Dispatchers.IO) {
        val target = JHApi.get().registerURL()
        HttpRequest.get().sentPostV2(target, params, false)
    }

    if (res == null) {
        XLogger.get().write("JHApi", "登录失败，返回数据为空")
        cb(-1, Res.string(R.string.request_login_data_failed))
        return
    }

    // Both a reply that fails to parse (null) and one without data take the fault path below.
    val 响应数据 = GsonUtils.objFromJson(
        res,
        RegisterHttpResultType().type
    ) as HttpResult<NewJHUser>?
    if (响应数据 == null || 响应数据.data == null) {
        //登录失败, 上报后台
        val key = "result"
        val value = res
        val extra: Map<String, Any> = mapOf(key to value)
        // The reported params drop the hashed password, and the raw reply goes in extra under
        // "result".
        val commit: Map<String, Any> = params - "password"
        FaultReporter.get()
            .commitNormalFaultRespond("LoginFailed", commit, extra)

        // cb gets the server code if the reply parsed but had no data, and -1 otherwise.
        cb(
            if (响应数据 != null) 响应数据.code else -1,
            Res.string(R.string.request_login_data_failed)
        )
        return
    }

    //请求成功
    if (响应数据.code == JHSuccessCode) {

        val zjUser = UserBean(响应数据.data)
        val sb = StringBuilder()
        val 国家 = zjUser.userInfo.areaCode
        val abbr = zjUser.userInfo.abbr
        // sb is filled by setIotCountry and passed on to the callback as countrySign.
        CountryProvider.setIotCountry(国家, abbr, sb)

        AliServiceRef.getInstance().authLogin(
            zjUser.userInfo.aliAuthenticationToken,
            RegisterAliLoginCallback(
                vm = this,
                user = zjUser,
                cb = cb,
                res = res,
                areaAbbr = abbr,
                countrySign = sb
            )
        )

    } else {
        XLogger.get()
            .write("JHApi", "登录失败，返回code不为0，res:$响应数据")
        cb(响应数据.code, 响应数据.msg)
    }
}
