/*
 * Builds the request map for a third-party login, posts it on the IO dispatcher and reports the
 * result through cb as a code and a message. The map always carries the WeChat identity, product,
 * device and app fields. Optional fields join it only when they are non-null, and type decides
 * which credentials are added. A parsed response that has data and the success code sets the IoT
 * country from the user info, then hands off to AliServiceRef.authLogin with a WechatLoginCallback
 * that holds cb. Every other path calls cb directly, with -1 or the server's code.
 */
package com.brilator.ft_login.vm

import com.google.gson.reflect.TypeToken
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
import com.brilator.ft_resources.R
import com.brilator.lib_crypto.MD5
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginVm.wechatLoginFlow(
    type: Int,
    wechatOpenId: String?,
    unionId: String?,
    accessToken: String?,
    sysVersion: String?,
    sdkVersion: Int,
    systemNumber: String?,
    appVersionName: String?,
    countryCode: Int?,
    countryAbbr: String?,
    code: String?,
    phone: String?,
    email: String?,
    password: String?,
    cb: (Int, String?) -> Unit
) {
    val logParam = mutableMapOf<String, Any?>(
        "type" to type,
        "wechat_appid" to "YOUR_WECHAT_APP_ID",
        "wechat_openid" to wechatOpenId,
        "wechat_unionid" to unionId,
        "identity_token" to accessToken,
        "product_id" to JHApi.get().productId,
        "system" to 2,
        "system_version" to "Android$sysVersion,SDK:$sdkVersion",
        "system_number" to systemNumber,
        "app_version" to appVersionName
    )
    // The ?.run blocks act as null guards, so absent values are left out of the map instead of
    // being sent as null.
    countryCode?.run { logParam["country_code"] = this }
    countryAbbr?.run { logParam["country_abbr"] = this }

    code?.run {
        logParam["code"] = this
    }
    // These type values line up with ThirdPartyOpType: 2 (Bind) and 3 (PhoneRegister) add the
    // phone, and 4 (EmailRegister) adds the email and password.
    if (type == 2) {
        phone?.run {
            logParam["phone"] = this
        }
    }
    if (type == 3) {
        phone?.run {
            logParam["phone"] = this
        }
    }
    if (type == 4) {
        email?.run {
            logParam["email"] = this
        }
        password?.run {
            // The password is hashed twice with MD5, so the plain text never goes into the map.
            logParam["password"] = MD5.md5(MD5.md5(this))
        }
    }
    // Only the post runs on Dispatchers.IO. After withContext returns, the rest of the function,
    // including each cb call, runs back on the caller's context.
    val res = withContext(Dispatchers.IO) { postWechatLogin(logParam) }
    if (null != res) {
        val login = GsonUtils.objFromJson(res, object : TypeToken<HttpResult<NewJHUser>>() {
        }.type) as HttpResult<NewJHUser>?
        if (null == login || null == login.data) {
            // The report drops the token and password keys and every null value, so the !! in
            // mapValues only ever sees non-null values.
            FaultReporter.get().commitNormalFaultRespond(
                "LoginFailed", (logParam - "identity_token" - "password").filterValues { it != null }.mapValues { it.value!! },
                mapOf(Pair("result", res))
            )
            // The code is -1 when parsing gave nothing; it is the server's code when only data is
            // missing.
            cb.invoke(login?.code ?: -1, Res.string(R.string.request_login_data_failed))
            return
        }
        if (login.code == JHSuccessCode) {
            val bean = UserBean(login.data!!)
            val builder = StringBuilder()
            val areaCode = bean.userInfo.areaCode
            val areaAbbr: String = bean.userInfo.abbr
            // The builder is filled by setIotCountry and then passed on to the callback together
            // with the raw response.
            CountryProvider.setIotCountry(areaCode, areaAbbr, builder)
            AliServiceRef.getInstance().authLogin(
                (bean.userInfo.aliAuthenticationToken),
                WechatLoginCallback(this, bean, cb, res, builder)
            )
        } else {
            XLogger.get().write("JHApi", "登录失败，返回code不为0，res:$login")
            cb.invoke(login.code, login.msg.toString())
        }
    } else {
        XLogger.get().write("JHApi", "登录失败，返回数据为空")
        cb.invoke(-1, Res.string(R.string.request_login_data_failed))
    }
}
