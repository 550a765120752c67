/*
 * Logs a user in: builds a request map from device details and credentials, posts it on the IO
 * dispatcher, and parses the JSON reply as HttpResult<NewJHUser>. With the success code it sets
 * the IoT country from the user's area, then authenticates with the Ali service, and stores the
 * user only once that step reports success. Results reach the caller only through cb, where 200
 * means logged in.
 */
package com.brilator.ft_login.vm

import com.google.gson.reflect.TypeToken
import com.brilator.arouter.ali_sdk.AliLoginCallback
import com.brilator.arouter.ali_sdk.AliServiceRef
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.data.user.NewJHUser
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.fault_report.FaultReporter
import com.brilator.ft_common.util.kt_util.DataCenterTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.ft_resources.R
import com.brilator.lib_crypto.MD5
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * type picks the credential: 1 adds verifyCode as "code", and 2 or 3 add the hashed password. A
 * null credential, or any other type, leaves both keys out of the map.
 */
internal suspend fun LoginVm.newLogin(
    release: String,
    sdkInt: Int,
    phoneInfo: String,
    appVersion: String,
    account: String,
    type: Int,
    password: String?,
    verifyCode: String?,
    cb: (Int, String?) -> Unit
){
    val map = mutableMapOf<String, Any>(
        "product_id" to JHApi.get().productId,
        "system" to 2,
        "system_version" to "Android${release},SDK:$sdkInt",
        "system_number" to phoneInfo,
        "app_version" to appVersion,
        "account" to account,
        "type" to type
    ).apply {
        // The password is sent as a double MD5 hash
        if (type == 2 || type == 3)
            password?.let {
                put("password", MD5.md5(MD5.md5(it)))
            }
        if (type == 1)
            verifyCode?.let {
                put("code", it)
            }
    }

    val res = withContext(Dispatchers.IO) {
        HttpRequest.get().sentPostV2(JHApi.get().userLoginURL(), map, false)
    }

    // When sentPostV2 returns null there is no reply body, so cb gets -1 and the
    // request_login_data_failed text.
    if (res != null) {
        val type = object : TypeToken<HttpResult<NewJHUser>>() {}.type
        val userData: HttpResult<NewJHUser>? = GsonUtils.objFromJson(res, type)
        // A reply that does not parse, or has no data, goes to FaultReporter with the raw body and
        // the map minus "password". cb gets the server's code if parsing worked, else -1.
        if (userData == null || userData.data == null) {
            val result = mapOf("result" to res)
            FaultReporter.get().commitNormalFaultRespond("LoginFailed", map - "password", result)
            cb(userData?.code ?: -1, Res.string(R.string.request_login_data_failed))
            return
        }
        if (userData.code == JHSuccessCode) {
            val user = UserBean(userData.data)
            // sign collects what setIotCountry writes, and is reported as "step" if Ali auth
            // fails.
            val sign = StringBuilder()
            CountryProvider.setIotCountry(user.userInfo.areaCode, user.userInfo.abbr, sign)
            AliServiceRef.getInstance().authLogin(
                user.userInfo.aliAuthenticationToken,
                object : AliLoginCallback {
                    override fun onLoginSuccess() {
                        handleUserData(user)
                        cb(200, null)
                    }

                    override fun onLoginFailed(code: Int, msg: String?) {
                        XLogger.get().write(
                            "AliApi",
                            "authLogin failed, code:$code , msg: $msg"
                        )
                        // Only the body's length is reported, not its content.
                        val option = mapOf("userInfo" to "length:${res.length}")
                        val businessEntity = mapOf(
                            "设置完国家后的数据中心" to DataCenterTool.getUserDataCenter(),
                            "step" to sign.toString(),
                            "code" to code,
                            "error_msg" to (msg ?: "")
                        )
                        FaultReporter.get()
                            .commitNormalFaultRespond("authLogin", option, businessEntity)
                        // A failure callback with code 200 still counts as success; any other code
                        // reaches cb as -1 with msg.
                        if (code == 200) {
                            handleUserData(user)
                            cb(200, null)
                        } else {
                            cb(-1, msg)
                        }

                    }
                })
        } else {
            // A parsed reply with a non-success code passes the server's own code and msg to cb.
            XLogger.get().write("JHApi", "登录失败，返回code不为0，res:$userData")
            cb(userData.code, userData.msg)
        }
    } else {
        XLogger.get().write("JHApi", "登录失败，返回数据为空")
        cb(-1, Res.string(R.string.request_login_data_failed))
    }
}
