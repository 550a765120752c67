/*
 * Account operations such as registration, verification codes, password changes, deletion, profile
 * edits and base URL lookup run as coroutines in the ViewModel scope. Each method builds a string
 * map of query parameters, sends it through HttpRequest on the IO dispatcher and passes the result
 * to a callback. The callback runs back on the coroutine's original dispatcher, which is the main
 * thread for viewModelScope. If the ViewModel is cleared before the request returns, the coroutine
 * is cancelled and the callback never runs. Passwords are never sent as typed; they always go
 * through MD5.md5 twice first.
 */
package com.brilator.neakasa.activity.vm

import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.model.oss.AppConst
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.crypto.MD5
import com.brilator.neakasa.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own, so calls are independent and can overlap; results may arrive in any
 * order.
 */
class AccountVm : ViewModel() {

    /**
     * Registers by email or phone, tagging the request with details about the device and app, and
     * hands the raw response string to cb unparsed.
     */
    fun register(
        isEmail: Boolean,
        areaCode: String,
        abbr: String,
        username: String,
        password: String,
        tokenStr: String,
        cb: (result: String?) -> Unit
    ) {
        // The isEmail flag chooses both the endpoint here and the parameter key below, so the URL
        // and the key always agree.
        val url = if (isEmail) JHApi.get().registerByEmailUrl()
        else JHApi.get().registerByPhoneUrl()

        val typeKey = if (isEmail) "email" else "phone"
        val versionName = MainApplication.getVersionName(MainApplication.getInstance())
        val release = Build.VERSION.RELEASE
        val sdkInt = Build.VERSION.SDK_INT
        // Settings.Secure.getString returns null when the setting is absent, which is handled on
        // the next line.
        val deviceName = Settings.Secure.getString(
            MainApplication.getInstance().contentResolver,
            "bluetooth_name"
        )
        // Every '+' becomes a space, so a name like "My+Phone" is sent as "My Phone".
        val formatDeviceName = (deviceName ?: "").replace("+", " ")
        var brand = Build.BRAND
        brand = brand.uppercase()
        // Gives BRAND_NAME_MODEL; with brand "acme", name "" and model "X1" it becomes "ACME__X1".
        val phoneInfo = "" + brand + "_" + formatDeviceName + "_" + Build.MODEL
        viewModelScope.launch {
            // The username goes under "email" or "phone" depending on typeKey. Device details are
            // read before launch, but the password hash is computed inside the coroutine.
            val map = mapOf(
                "areaCode" to areaCode,
                "abbr" to abbr,
                "productId" to JHApi.get().productId,
                typeKey to username,
                "password" to MD5.md5(MD5.md5(password)),
                "sex" to "1",
                "token" to tokenStr,
                "registerFrom" to "2",
                "deviceType" to "2",
                "deviceNumber" to phoneInfo,
                "deviceToken" to Build.FINGERPRINT,
                "appVersion" to versionName,
                "devSysVer" to "Android${release},SDK:${sdkInt}"
            )
            // The blocking HTTP call is moved off the main thread; withContext suspends until it
            // returns.
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(
                    url,
                    map,
                    true
                )
            }
            cb.invoke(res)
        }
    }

    /**
     * Requests a verification code for the given username. The type value is passed through
     * unchanged.
     */
    fun sendVerifyCode(
        isEmail: Boolean,
        areaCode: String,
        username: String,
        type: String,
        isLogged: Boolean,
        cb: (result: String?) -> Unit
    ) {
        val url = if (isEmail) JHApi.get().sendVerifyEmailCodeUrl()
        else JHApi.get().sendVerifyPhoneCodeUrl()

        val typeKey = if (isEmail) "email" else "phone"

        viewModelScope.launch {
            val map = mapOf(
                "areaCode" to areaCode,
                "productId" to JHApi.get().productId,
                typeKey to username,
                "type" to type
            )
            // The third argument is the inverse of isLogged here and in the next two methods,
            // whereas register always passes true.
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(
                    url,
                    map,
                    !isLogged
                )
            }

            cb.invoke(res)
        }
    }

    /**
     * Sends the code the user entered for server-side checking. The parameter keys depend on the
     * channel.
     */
    fun checkVerifyCode(
        isEmail: Boolean,
        areaCode: String,
        username: String,
        verifyCode: String,
        isLogged: Boolean,
        cb: (result: String?) -> Unit
    ) {
        val url =
            if (isEmail) JHApi.get().checkEmailCodeUrl() else JHApi.get().checkPhoneCodeUrl()

        // With isEmail true the map holds "emailCode" and "email"; otherwise it holds "phoneCode"
        // and "phone".
        val codeKey = if (isEmail) "emailCode" else "phoneCode"
        val typeKey = if (isEmail) "email" else "phone"

        viewModelScope.launch {
            val map = mapOf(
                "areaCode" to areaCode,
                "productId" to JHApi.get().productId,
                codeKey to verifyCode,
                typeKey to username
            )

            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(
                    url, map, !isLogged
                )
            }

            cb.invoke(res)
        }
    }

    /**
     * Resets the password. Unlike the methods above, it uses a single endpoint for both channels,
     * and the contact is sent under "verificationNumber".
     */
    fun forgetPassword(
        areaCode: String,
        verifyNum: String,
        verifyCode: String,
        type: String,
        pwd: String,
        tokenStr: String,
        isLogged: Boolean,
        cb: (result: String?) -> Unit
    ) {

        viewModelScope.launch {
            val map = mapOf(
                "areaCode" to areaCode,
                "productId" to JHApi.get().productId,
                "verificationNumber" to verifyNum,
                "verificationCode" to verifyCode,
                "tokenStr" to tokenStr,
                "type" to type,
                "password" to MD5.md5(MD5.md5(pwd))
            )

            val res = withContext(Dispatchers.IO) {
                // The URL is resolved inside the IO block, unlike register, which resolves it
                // before launching.
                val url = JHApi.get().forgetPasswordUrl()
                HttpRequest.get().sentGoLangNormalGet(
                    url, map, !isLogged
                )
            }

            cb.invoke(res)
        }

    }

    /**
     * Changes the password for the current AppConst userId. Both the old and new passwords are
     * double-hashed the same way.
     */
    fun editPassword(
        oldPassword: String,
        newPassword: String,
        cb: (result: String?) -> Unit
    ) {

        viewModelScope.launch(Dispatchers.Main) {
            val map = mapOf(
                "userId" to AppConst.get().userId,
                "type" to "3",
                "password" to MD5.md5(MD5.md5(newPassword)),
                "oldPassword" to MD5.md5(MD5.md5(oldPassword)),
            )
            val res = withContext(Dispatchers.IO) {
                val url = JHApi.get().editPasswordUrl()
                HttpRequest.get().sentGoLangNormalGet(url, map, false)
            }
            cb.invoke(res)
        }

    }

    /**
     * Deletes the account of the current AppConst userId after confirming the password.
     */
    fun unregister(
        password: String,
        cb: (result: String) -> Unit
    ) {
        viewModelScope.launch {
            val map = mapOf(
                "userId" to AppConst.get().userId,
                "password" to MD5.md5(MD5.md5(password))
            )

            val res = withContext(Dispatchers.IO) {
                val url = JHApi.get().cancelUserInfoUrl()
                HttpRequest.get().sentGoLangNormalGet(url, map, false)
            }

            cb.invoke(res)
        }
    }

    /**
     * Updates the user name. The current sex value is sent back along with it.
     */
    fun setUserInfo(
        username: String,
        cb: (result: String) -> Unit
    ) {
        viewModelScope.launch {
            // This stays as an empty string when GlobalData has no user or the user has no
            // userInfo.
            var sex = ""
            GlobalData.get().user?.let {
                it.userInfo?.let { userInfo ->
                    sex = userInfo.sex.toString()
                }
            }
            val map = mapOf(
                "userId" to AppConst.get().userId,
                "sex" to sex,
                "userName" to username
            )

            val res = withContext(Dispatchers.IO) {
                val url = JHApi.get().editUserInfoUrl()
                HttpRequest.get().sentGoLangNormalGet(url, map, false)
            }

            cb.invoke(res)
        }
    }

    /**
     * Asks the global endpoint which base URL serves an account. The account is identified by a
     * caller-supplied hash string.
     */
    fun getBaseUrlByAccountName(
        accountMd5Str: String,
        cb: (code: Int, msg: String, op: String?) -> Unit
    ) {
        val url = JHApi.get().getBaseUrlByMd5Account()
        viewModelScope.launch {
            val json = withContext(Dispatchers.IO) {
                val map = mapOf("account" to accountMd5Str)
                HttpRequest.get().sentGoLangGlobalGet(url, map)
            }

            // An empty or null response is reported as code -1 with an empty message and a null
            // op.
            if (!TextUtils.isEmpty(json)) {
                val res = GsonUtils.objByType<GoLangResult<BaseURLBean>>(
                    json,
                    object : TypeToken<GoLangResult<BaseURLBean>>() {}.type
                )

                // A response that does not parse into GoLangResult also reports -1.
                if (res == null) {
                    cb.invoke(-1, "", null)
                } else {
                    // msg carries data.web when it is present and otherwise falls back to the
                    // server's message. For example, if data is null, cb gets (code, message,
                    // null).
                    cb.invoke(res.code, res.data?.web ?: res.message, res.data?.op)
                }

            } else {
                cb.invoke(-1, "", null)
            }

        }

    }

    /**
     * Works the same as getBaseUrlByAccountName, except it looks up the server by area code under
     * the "code" key.
     */
    fun getBaseUrlByAreaCode(areaCode: String, cb: (code: Int, msg: String, op: String?) -> Unit) {
        val url = JHApi.get().getBaseUrlByAreaCode()
        viewModelScope.launch {
            val json = withContext(Dispatchers.IO) {
                val map = mapOf("code" to areaCode)
                HttpRequest.get().sentGoLangGlobalGet(url, map)
            }

            // Uses the same parse-and-fallback rules as the account lookup: -1 on an empty or
            // unparsable response, otherwise the web URL or the message.
            if (!TextUtils.isEmpty(json)) {
                val res = GsonUtils.objByType<GoLangResult<BaseURLBean>>(
                    json,
                    object : TypeToken<GoLangResult<BaseURLBean>>() {}.type
                )

                if (res == null) {
                    cb.invoke(-1, "", null)
                } else {
                    cb.invoke(res.code, res.data?.web ?: res.message, res.data?.op)
                }

            } else {
                cb.invoke(-1, "", null)
            }
        }
    }

}
