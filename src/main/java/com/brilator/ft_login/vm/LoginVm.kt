/*
 * Holds the login screen's saved credentials and starts registration, account, Google and WeChat
 * login, verification-code and region base-URL requests. The saved username and password are read
 * from MMKV under "UserLoginName" and "UserLoginPwd" and exposed as read-only LiveData, and
 * saveToCache writes them back. Every request method gathers device details or a JHApi URL on the
 * calling thread, then launches a suspend helper in viewModelScope and passes the callback through
 * to it. handleUserData is the post-login step: it logs in to TuYaUser, caches the user, and sets
 * GlobalData and OssManagerApi state.
 */
package com.brilator.ft_login.vm

import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.AccountAndAreaCodeBean
import com.brilator.ft_common.data.model.GoogleURLBean
import com.brilator.ft_common.data.model.WechatURLBean
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.tuya.TuYaUser
import com.brilator.ft_common.util.ACache
import com.brilator.ft_common.util.Base64
import com.brilator.ft_common.util.GsonUtils
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch

class LoginVm : ViewModel() {

    /**
     * Built lazily on first access and seeded from MMKV, with "" as the default; readFromCache can
     * refresh it later.
     */
    private val usernameStr by lazy {
        MutableLiveData<String>().apply {
            val s = MMKV.defaultMMKV().decodeString("UserLoginName", "")
            value = s
        }
    }

    private val passwordString by lazy {
        MutableLiveData<String>().apply {
            // All whitespace is stripped from the stored password, so " ab c" becomes "abc"; if
            // decodeString yields null, the value is null.
            val s = MMKV.defaultMMKV().decodeString("UserLoginPwd", "")
                ?.replace("[\\s]".toRegex(), "")
            value = s
        }
    }

    /**
     * The cast hides the MutableLiveData, so observers can read the value but not set it.
     */
    fun getUsername() = usernameStr as LiveData<String>

    fun getPassword() = passwordString as LiveData<String>

    /**
     * Re-reads both keys and skips either one when decodeString returns null, keeping the old
     * value; setting .value requires the main thread.
     */
    fun readFromCache() {
        val username = MMKV.defaultMMKV().decodeString("UserLoginName", "")
        username?.let { usernameStr.value = it }
        val password = MMKV.defaultMMKV().decodeString("UserLoginPwd", "")
            ?.replace("[\\s]".toRegex(), "")
        password?.let { passwordString.value = it }
    }

    /**
     * Values are stored exactly as given; whitespace is stripped only when the password is read
     * back.
     */
    fun saveToCache(username: String, password: String) {
        MMKV.defaultMMKV().encode("UserLoginName", username)
        MMKV.defaultMMKV().encode("UserLoginPwd", password)
    }

    fun register(isEmail:Boolean,
        account:String,
        verifyCode:String,
        password:String?,
        countryCode:Int,
        countryAbbr:String,
        cb:(Int, String?)->Unit
    ) {
        val versionName = MainApplication.getVersionName(MainApplication.getInstance())
        val systemVersion = Build.VERSION.RELEASE
        val SDK_Int = Build.VERSION.SDK_INT
        // Up to Android 12 (S), the name comes from the "bluetooth_name" secure setting, and later
        // from Build.DISPLAY; null becomes "", and each "+" becomes a space, so "My+Phone" becomes
        // "My Phone".
        val deviceName = (if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            Settings.Secure.getString(MainApplication.getInstance().contentResolver, "bluetooth_name")
        } else {
            Build.DISPLAY
        } ?: "").replace("\\+".toRegex(), " ")
        val manufacturer = Build.BRAND.uppercase()
        // For brand "acme", name "My Phone" and model "X1", this gives "ACME_My Phone_X1".
        val dev_info = "$manufacturer" + "_" + deviceName +"_" + Build.MODEL
        // The coroutine is cancelled when the ViewModel is cleared, so cb may never run if the
        // screen goes away first.
        viewModelScope.launch {
            performRegister(systemVersion, SDK_Int, dev_info, versionName,
                countryCode, countryAbbr, account, verifyCode, isEmail, password, cb)
        }
    }

    /**
     * Builds the same device details as register and forwards the login type and credentials to
     * the suspend newLogin overload.
     */
    fun newLogin(type:Int,
        account:String,
        verifyCode:String?,
        password:String?,
        cb: (Int, String?)->Unit
    ) {
        val versionName = MainApplication.getVersionName(MainApplication.getInstance())
        val systemVersion = Build.VERSION.RELEASE
        val SDK_Int = Build.VERSION.SDK_INT
        val deviceName = (if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            Settings.Secure.getString(MainApplication.getInstance().contentResolver, "bluetooth_name")
        } else {
            Build.DISPLAY
        } ?: "").replace("\\+".toRegex(), " ")
        val manufacturer = Build.BRAND.uppercase()
        val dev_info = "$manufacturer" + "_" + deviceName +"_" + Build.MODEL
        viewModelScope.launch {
            // The helper receives password before verifyCode, the reverse of this method's
            // parameter order.
            newLogin(systemVersion, SDK_Int, dev_info, versionName,
                account, type, password,verifyCode, cb)
        }
    }

    /**
     * Short form: countryCode, countryAbbr, email, verifyCode and password are all passed as null.
     */
    fun googleLogin(type:Int, id:String, idToken:String, cb: (Int, String?)->Unit) {
        googleLogin(type, id, idToken, null, null, null, null, null, cb)
    }

    /**
     * Unlike the other flows, this one also passes the ViewModel itself as the last argument to
     * loadGoogleLogin.
     */
    fun googleLogin(type:Int, id:String, idToken:String,
                    countryCode:Int?,
                    countryAbbr:String?,
                    email:String?,
                    verifyCode:String?,
                    password:String?,cb: (Int, String?)->Unit) {
        val versionName = MainApplication.getVersionName(MainApplication.getInstance())
        val systemVersion = Build.VERSION.RELEASE
        val SDK_Int = Build.VERSION.SDK_INT
        val deviceName = (if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            Settings.Secure.getString(MainApplication.getInstance().contentResolver, "bluetooth_name")
        } else {
            Build.DISPLAY
        } ?: "").replace("\\+".toRegex(), " ")
        val manufacturer = Build.BRAND.uppercase()
        val dev_info = "$manufacturer" + "_" + deviceName +"_" + Build.MODEL
        viewModelScope.launch {
            loadGoogleLogin(type,id,idToken,
                systemVersion, SDK_Int, dev_info, versionName,countryCode,countryAbbr,verifyCode,
                email,password, cb, this@LoginVm)
        }
    }

    fun wechatLogin(type:Int, openId:String, unionId:String, identityToken:String, cb: (Int, String?)->Unit) {
        // Short form: all six optional fields, including phone, are passed as null.
        wechatLogin(type, openId, unionId, identityToken,null,null,null,null,null,null,cb)
    }

    fun wechatLogin(type:Int, openId:String, unionId:String, identityToken:String,
                    countryCode:Int?, countryAbbr:String?,phone:String?,
                    email:String?, verifyCode:String?, password:String?,
                    cb: (Int, String?)->Unit) {
        val versionName = MainApplication.getVersionName(MainApplication.getInstance())
        val systemVersion = Build.VERSION.RELEASE
        val SDK_Int = Build.VERSION.SDK_INT
        val deviceName = (if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            Settings.Secure.getString(MainApplication.getInstance().contentResolver, "bluetooth_name")
        } else {
            Build.DISPLAY
        } ?: "").replace("\\+".toRegex(), " ")
        val manufacturer = Build.BRAND.uppercase()
        val dev_info = "$manufacturer" + "_" + deviceName +"_" + Build.MODEL
        viewModelScope.launch {
            // Optional fields reach wechatLoginFlow in a different order: verifyCode comes before
            // phone and email.
            wechatLoginFlow(type, openId, unionId, identityToken,
                systemVersion, SDK_Int, dev_info, versionName,countryCode,countryAbbr,verifyCode,
                phone,email,password, cb)
        }
    }

    /**
     * The TuYa login only checks userInfo for null, but the !! further down throws if it is null,
     * so callers must pass a user with userInfo set.
     */
    internal fun handleUserData(user: UserBean) {
        //登录涂鸦
        if(user.userInfo!=null){
            TuYaUser.get().login(user.userInfo!!.areaCode.toString(), GlobalFunc.getUserName(user))
        }

        //保存用户名和用户缓存
        val json = GsonUtils.objToJson(user)
        // The user is stored as Base64 of its Gson JSON under "USER_OBJ", and the write is
        // asynchronous.
        val stringBase64 = Base64.encode(json.toByteArray())
        ACache.get().writeStringAsync("USER_OBJ", stringBase64)
        ACache.get().writeIntAsync("UserOpenIdCache", user.userInfo!!.aliUserId)
        // The region URL is taken from JHApi at this moment, so it must already be set for the
        // logged-in region.
        ACache.get().writeStringAsync("CurrentBaseRegionURL",JHApi.get().getRegionBaseURL())
        ACache.get().readString("USER_OBJ")
        //设置用户名
        val userName = getUserName(user)
        MMKV.defaultMMKV().encode("UserLoginName",userName)
        //设置user对象
        GlobalData.get().user = user
        // These flags are reset on every login, so each new session starts with them false.
        OssManagerApi.getInstance().isLogin = true
        OssManagerApi.getInstance().pullUserPortraitSuccess = false
        GlobalData.get().isSyncAliInfo = false
        GlobalData.get().isRegisterIdPushed = false
        GlobalData.get().isFcmRegisterIdPushed = false
        val baseURL = JHApi.get().getRegionBaseURL()
        val feedbackBaseURL = JHApi.get().getFeedbackRegionBaseURL()
        val faultReportBaseURL = JHApi.get().getFaultReportRegionBaseURL()
        // The three region URLs are cached under userName; it can be "" if the user has no phone,
        // email or user name.
        BaseUrlManager.writeRegionBaseUrlToCache(userName,baseURL,feedbackBaseURL,faultReportBaseURL)
    }

    private fun getUserName(user: UserBean): String {
        var userName = ""
        if (user.userInfo == null) {
            return userName
        }
        val email: String = if (user.userInfo?.email == null) "" else user.userInfo!!.email
        val phone: String = if (user.userInfo?.phone == null) "" else user.userInfo!!.phone
        val longNickname: String = if (user.userInfo?.userName == null) "" else user.userInfo!!.userName

        if (!TextUtils.isEmpty(phone)) {
            userName = phone
        } else if (!TextUtils.isEmpty(email)) {
            userName = email
        } else if (!TextUtils.isEmpty(longNickname)) {
            userName = longNickname
        }
        return userName
    }

    /**
     * The URL depends on areaCode and is resolved before launching; the helper fills cb's Int and
     * three nullable strings.
     */
    fun getBaseUrlByAccountName(accountMd5Str: String, areaCode:Int,cb:(Int,String?,String?,String?)->Unit){
        val url = JHApi.get().getBaseUrlByMd5Account(areaCode)
        viewModelScope.launch {
            getBaseUrlByAccountName(accountMd5Str,url,cb)
        }
    }
    /**
     * Resolves the WeChat lookup URL, then passes the code to loadWechatBaseUrl, which reports a
     * WechatURLBean or null.
     */
    fun getWechatBaseUrl(code:String,cb:(Int,WechatURLBean?)->Unit){
        val url = JHApi.get().getBaseUrlByWechat()
        viewModelScope.launch {
            loadWechatBaseUrl(cb,code,url)
        }
    }

    /**
     * Same pattern as the WeChat lookup, but keyed by googleId and reporting a GoogleURLBean.
     */
    fun getGoogleBaseUrl(googleId:String,cb:(Int,GoogleURLBean?)->Unit){
        val url = JHApi.get().getBaseUrlByGoogle()
        viewModelScope.launch {
            loadGoogleBaseUrl(cb,googleId,url)
        }
    }
    /**
     * Like getBaseUrlByAccountName, but it uses the account-and-area endpoint and reports an
     * AccountAndAreaCodeBean.
     */
    fun getBaseUrlByAccountNameAndAreaCount(accountMd5Str: String,areaCode:Int,cb:(Int,AccountAndAreaCodeBean?)->Unit){
        val url = JHApi.get().getBaseUrlByAccountAndAreaCode(areaCode)
        viewModelScope.launch {
            getBaseUrlByAccountNameAndAreaCount(cb,areaCode,accountMd5Str,url)
        }
    }


     fun sendVerifyCode(isEmail:Boolean,
                        accountName: String,
                        areaCode: Int,
                        codeType: Int,
                        cb: (String?) -> Unit
    ) {
        // isEmail chooses between the email-code and phone-code endpoints; the other arguments are
        // forwarded unchanged.
        val url = if (isEmail) {
            JHApi.get().sendEmailCode()
        } else {
            JHApi.get().sendPhoneCode()
        }
        viewModelScope.launch {
            sendVerifyCode(areaCode,codeType,isEmail,accountName,cb,url)
        }

    }


    /**
     * Looks up the base URLs from the area code alone, with no account involved.
     */
    fun getBaseUrlByAreaCode(areaCode:Int,cb: (Int, String?, String?, String?) -> Unit){
        val url = JHApi.get().getBaseUrlByAreaCode(areaCode)
        viewModelScope.launch {
            getBaseUrlByAreaCode(cb,areaCode,url)
        }

    }

}
