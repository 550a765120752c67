/*
 * Runs the login screen's data flow: it restores and saves the account name and password in the
 * default MMKV store and exposes them as read-only LiveData. A login first calls the app's own
 * login endpoint on the IO dispatcher and parses the reply into HttpResult<UserBean>. It then
 * passes the returned auth token to LoginBusiness.authCodeLogin, and only when that succeeds is
 * the user stored Base64-encoded under "USER_OBJ" and set on GlobalData. A separate lookup finds a
 * base URL for an MD5-hashed account name. Results reach callers through callbacks, and coroutines
 * in viewModelScope are cancelled when the ViewModel is cleared.
 */
package com.brilator.neakasa.activity.vm

import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.aliyun.iot.aep.sdk.login.ILoginCallback
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.R
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.data.user.HttpResult
import com.brilator.neakasa.data.user.UserBean
import com.brilator.neakasa.util.Base64
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.crypto.MD5
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.util.okhttp.HttpRequest
import com.tencent.mmkv.MMKV
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginVm : ViewModel() {

    /**
     * The mutable holder stays private so views only observe username; only readFromCache writes
     * to it.
     */
    private val usernameStr: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    private val passwordString: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val username: LiveData<String>
        get() = usernameStr

    val password: LiveData<String>
        get() = passwordString

    /**
     * Loads the cached credentials into the LiveData using setValue, so it must be called on the
     * main thread. Each value is set only when decodeString returns non-null, and with the ""
     * default a missing key gives an empty string.
     */
    fun readFromCache() {
        val userNameCache = MMKV.defaultMMKV().decodeString("UserLoginName", "")
        userNameCache?.let {
            usernameStr.value = userNameCache
        }
        val userPwdCacheString = MMKV.defaultMMKV().decodeString("UserLoginPwd", "")
        userPwdCacheString?.let {
            val pwdStr = it
            passwordString.value = pwdStr
        }
    }

    /**
     * Overwrites both keys on every call. The key names must match the ones readFromCache reads.
     */
    fun saveToCache(username: String, password: String) {
        MMKV.defaultMMKV().encode("UserLoginName", username)
        MMKV.defaultMMKV().encode("UserLoginPwd", password)
    }

    /**
     * 主接口登录
     */
    fun doLogin(username: String?, areaCode: String, password: String, isPhone: Boolean, cb: (code:Int, message: String?) -> Unit) {
        // Exactly one of phone and email receives the username, chosen by isPhone, and the other
        // is still sent as "". A null username leaves both empty.
        var phoneStr = ""
        if (isPhone && username != null) {
            phoneStr = username
        }
        var emailStr = ""
        if (!isPhone && username != null) {
            emailStr = username
        }
        val appVersion = MainApplication.getVersionName(MainApplication.instance)
        val devVersion = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT
        // The setting may be null, so it falls back to "". For example, "My+Phone" becomes "My
        // Phone", which with BRAND "xyz" and MODEL "M1" gives the deviceNumber "XYZ_My Phone_M1".
        var deviceName = Settings.Secure.getString(MainApplication.instance.contentResolver, "bluetooth_name") ?: ""
        deviceName = deviceName.replace("\\+".toRegex(), " ")
        val phoneModel = Build.BRAND.toUpperCase(Locale.ROOT) + "_" + deviceName + "_" + Build.MODEL
        val deviceToken = Build.FINGERPRINT
        viewModelScope.launch {
            // A LinkedHashMap keeps the query arguments in the order they are inserted.
            val args: MutableMap<String, String> = LinkedHashMap()
            args["areaCode"] = areaCode
            args["productId"] = JHApi.get().productId
            args["userName"] = username ?: ""
            args["phone"] = phoneStr
            args["email"] = emailStr
            // The password is MD5-hashed twice before sending, so the plain text never goes into
            // the request.
            args["password"] = MD5.md5(MD5.md5(password))
            args["userAppVersion"] = appVersion
            args["deviceNumber"] = phoneModel
            args["deviceToken"] = deviceToken
            args["deviceType"] = "2"
            args["devSysVer"] = "Android$devVersion,SDK:$sdkVersion"
            // Only the request runs on IO. The coroutine then resumes on viewModelScope's main
            // dispatcher, so cb is called there.
            val jsonStr = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(JHApi.get().loginUrl(), args, true)
            }
            jsonStr?.let {
                val dataObj: HttpResult<UserBean>? = GsonUtils.objFromJson(it, object : TypeToken<HttpResult<UserBean>>() {}.type)
                // A reply without data reports the server's code if the reply parsed, or -1 if it
                // did not, both with the generic failure text.
                if (dataObj == null || dataObj.data == null) { //为空了则提示信息获取数据失败
                    cb.invoke(if (dataObj != null) dataObj.code else -1, Res.string(R.string.request_login_data_failed))
                    return@launch
                }
                // Code 0 alone does not count as success for the caller. cb gets 200 only after
                // authCodeLogin succeeds, and -1 with its message if it fails.
                if (dataObj.code == 0) { //登录成功
                    dataObj.data.analysisLoginToken(dataObj.data.userInfo.aliUserId.toString())
                    //阿里云登录
                    LoginBusiness.authCodeLogin(dataObj.data.userInfo.aliAuthenticationToken,
                            object : ILoginCallback {
                                override fun onLoginSuccess() {
                                    val userJsonStr = GsonUtils.objToJson(dataObj.data)
                                    val base64Str = com.brilator.neakasa.util.Base64.encode(userJsonStr.toByteArray())
                                    MMKV.defaultMMKV().encode("USER_OBJ", base64Str)
                                    GlobalData.get().setUser(dataObj.data)
                                    cb.invoke(200, null)
                                }

                                override fun onLoginFailed(code: Int, message: String?) {
                                    CrashWriter.get().writeErrorToXLog("AuthLogin", "")
                                    cb.invoke(-1, message)
                                }

                            })
                } else { //登陆失败
                    // When interceptJHError returns true, cb is never called for this attempt, so
                    // the caller must not block waiting for it.
                    if (!JHError.interceptJHError(dataObj.code)) {
                        cb.invoke(dataObj.code, dataObj.message)
                    }
                }
            } ?: cb.invoke(-1, Res.string(R.string.request_login_data_failed))
        }
    }

    /**
     * cb receives (code, url, op), where url is data.web, or the reply's message when web is
     * missing. It receives (-1, "", null) when the reply is empty or unparsable.
     */
    fun getBaseUrlByAccountName(accountMd5Str: String, cb: (code: Int, baseUrl: String?, op: String?) -> Unit) {
        val baseUrl = JHApi.get().baseUrlByMd5Account
        viewModelScope.launch {
            val jsonString = withContext(Dispatchers.IO) {
                val args: MutableMap<String, String> = HashMap()
                args["account"] = accountMd5Str
                HttpRequest.get().sentGoLangGlobalGet(baseUrl, args)
            }
            if (!TextUtils.isEmpty(jsonString)) {
                // as? turns a result of any other type into null, which is then handled as a parse
                // failure.
                val jhHttpBaseBean = GsonUtils.objByType(jsonString, object : TypeToken<GoLangResult<BaseURLBean?>?>() {}.type) as? GoLangResult<BaseURLBean?>
                if (jhHttpBaseBean == null) {
                    cb.invoke(-1, "", null)
                    return@launch
                }
                val web = jhHttpBaseBean.data?.web
                val op = jhHttpBaseBean.data?.op
                val dbLoginUrl = web ?: jhHttpBaseBean.message
                cb.invoke(jhHttpBaseBean.code, dbLoginUrl, op)
            } else {
                cb.invoke(-1, "", null)
            }
        }
    }

}
