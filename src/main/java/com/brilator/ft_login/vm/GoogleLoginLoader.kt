/*
 * Signs a user in with a Google identity and reports the outcome through a callback. It builds a
 * parameter map from the identity fields and any optional contact, country and password values,
 * then posts it on the IO dispatcher and parses an HttpResult<NewJHUser>. On success it sets the
 * IoT country and then runs the Ali auth login. The user data is handed to LoginVm only after that
 * login succeeds, or reports code 200. Every failure path logs or files a fault report before
 * calling the callback with a code and message.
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
 * cb gets 200 with a null message on success, otherwise the server code or -1 with a message. On
 * the success path it is invoked from inside the AliLoginCallback rather than directly by this
 * function.
 */
internal suspend fun loadGoogleLogin(type: Int, id: String, idToken: String, systemVersion: String, sdkVersion: Int, systemNumber: String, appVersion: String, countryCode:Int?, areaAbbr:String?, code:String?, email: String?, password: String?, cb: (Int, String?) -> Unit,vm:LoginVm) {
    val params: MutableMap<String, Any> = mutableMapOf(
        "type" to type,
        "google_user_id" to id,
        "id_token" to idToken,
        "product_id" to JHApi.get().productId,
        "system" to 2,
        "system_version" to "Android$systemVersion,SDK:$sdkVersion",
        "system_number" to systemNumber,
        "app_version" to appVersion
    )

    // Optional values are added only when non-null, so the server sees missing keys rather than
    // null entries.
    if(countryCode != null){
        params.put("country_code",countryCode)
    }

    if(areaAbbr!=null){
        params.put("country_abbr",areaAbbr)
    }

    if (code!= null){
        params.put("code", code)
    }

    // Without "@", an 11-digit value starting with 1, such as "13812345678", is sent as phone.
    // Anything else, such as "abc123", still goes as email.
    if(email!=null){
        if(email.contains("@")){
            params.put("email", email)
        }else{
            val pattern= "^1\\d{10}$".toRegex()
            if(pattern.matches(email)){
                params.put("phone", email)
            }else{
                params.put("email", email)
            }
        }
    }

    // type 4: password login, the password is sent as a double MD5 hash
    if (type==4 && password!=null){
        params.put("password", MD5.md5(MD5.md5(password)))
    }

    val response: String? = withContext(Dispatchers.IO) {
        HttpRequest.get().sentPostV2(JHApi.get().googleLoginURL(), params, false)
    }
    if (response != null) {
        val respType = object : TypeToken<HttpResult<NewJHUser?>?>() {}.type
        val result: HttpResult<NewJHUser>? = GsonUtils.objFromJson(response, respType)
        // Parsed results go on when there is data or the code is not the success code. A success
        // code with null data falls to the fault-report branch, as does a parse failure.
        if (result != null && (result.data != null || result.code != JHSuccessCode)) {
            if (result.code == JHSuccessCode && result.data != null) {
                val bean = UserBean(result.data)
                val aliAuthInfo = StringBuilder()
                // aliAuthInfo is passed in as a builder, and its text is later reported as "step"
                // if the Ali login fails.
                CountryProvider.setIotCountry(bean.userInfo.areaCode, bean.userInfo.abbr, aliAuthInfo)
                AliServiceRef.getInstance().authLogin(bean.userInfo.aliAuthenticationToken, object : AliLoginCallback{
                    override fun onLoginSuccess() {
                        vm.handleUserData(bean)
                        cb(200, null)
                    }

                    override fun onLoginFailed(code: Int, msg: String?) {
                        XLogger.get().write("AliApi", "authLogin failed, code:$code , msg: $msg")
                        val request: MutableMap<String, Any> = HashMap()
                        // Only the response length is recorded, not the body, which carries the
                        // user's tokens.
                        request["userInfo"] = "length:${response.length}"
                        request["areaAbbr"] = bean.userInfo.abbr
                        val respond: MutableMap<String, Any> = HashMap()
                        respond["设置完国家后的数据中心"] = DataCenterTool.getUserDataCenter()
                        respond["step"] = aliAuthInfo.toString()
                        respond["code"] = code
                        respond["error_msg"] = msg?:""
                        FaultReporter.get().commitNormalFaultRespond("authLogin", request, respond)
                        // An Ali failure callback that still carries code 200 is treated as a
                        // successful login.
                        if (code == 200) {
                            vm.handleUserData(bean)
                            cb(200, null)
                        } else {
                            // 登录失败
                            cb(-1, msg)
                        }
                    }

                })
            } else {
                XLogger.get().write("JHApi", "登录失败，返回code不为0，res:$result")
                //返回失败，错误码不为0
                cb(result.code, result.msg)
            }
        } else {
            val respond: MutableMap<String, Any> = HashMap()
            respond["result"] = response
            // id_token and password are removed from the reported request parameters. The raw
            // response is included in full.
            FaultReporter.get().commitNormalFaultRespond("LoginFailed", (params - "id_token" - "password").toMutableMap(), respond)
            //请求失败
            cb(result?.code ?: -1, Res.string(R.string.request_login_data_failed))
        }
    } else {
        XLogger.get().write("JHApi", "登录失败，返回数据为空")
        //请求失败
        cb(-1, Res.string(R.string.request_login_data_failed))
    }
}
