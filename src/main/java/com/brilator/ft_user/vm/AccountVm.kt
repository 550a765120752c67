/*
 * Sends account requests to the server: password changes, account cancellation, profile edits and
 * verification codes. Each method launches a coroutine in viewModelScope, builds a parameter map,
 * runs the HTTP call on Dispatchers.IO, and passes the nullable response string to cb back on the
 * launching dispatcher. If the ViewModel is cleared first, the coroutine is cancelled and cb may
 * never run. The first three methods read the user id from AppConst and send a String map through
 * sentGoLangNormalGet. The last three take the id as an argument and send a map of mixed values
 * through sentGetV2 or sentPostV2.
 */
package com.brilator.ft_user.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.lib_crypto.MD5
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountVm : ViewModel() {
    /**
     * Runs on Dispatchers.Main explicitly, so cb runs on the main thread just as it does in the
     * other methods, which use viewModelScope's default main dispatcher.
     */
    fun editPassword(oldPassword: String, newPassword: String, cb: (String?) -> Unit ) {
        viewModelScope.launch(Dispatchers.Main) {
            val map = mutableMapOf<String, String>()
            map["userId"] = AppConst.get().userId
            map["type"] = "3"
            // Each password is hashed twice, md5 of the md5 hex, and the same scheme is used for
            // oldPassword and in the other methods.
            map["password"] = MD5.md5(MD5.md5(newPassword))
            map["oldPassword"] = MD5.md5(MD5.md5(oldPassword))
            val res = withContext(Dispatchers.IO){
                HttpRequest.get().sentGoLangNormalGet(JHApi.get().editPasswordUrl(),map, false )
            }
            cb(res)
        }
    }

    fun unregister(password: String, cb: (String?)->Unit) {
        viewModelScope.launch {
            val map = mutableMapOf<String, String>()
            map["userId"] = AppConst.get().userId
            map["password"] = MD5.md5(MD5.md5(password))
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(JHApi.get().cancelUserInfoUrl(), map, false )
            }
            cb(res)
        }
    }

    fun setUserInfo(username: String, cb: (String?) -> Unit) {
        viewModelScope.launch {
            val map =mutableMapOf<String, String>()
            map["userId"] = AppConst.get().userId
            // If the user, the userInfo or the sex is null, sex is sent as an empty string; a sex
            // of 1 is sent as "1".
            val userInfo = GlobalData.get().user?.userInfo
            map["sex"] = userInfo?.sex?.toString() ?: ""
            // Only the name changes; the current sex is sent back unchanged with it.
            map["userName"] = username
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(JHApi.get().editUserInfoUrl(), map, false)
            }
            cb(res)
        }
    }

    /**
     * userId and type go into the map as Ints, so the map is typed Any rather than String.
     */
    fun sendVerifyCode(userId: Int, accountName: String,  type: Int, cb: (String?) -> Unit) {
        viewModelScope.launch {
            val map = mutableMapOf<String, Any>()
            map["product_id"] = JHApi.get().getProductId()
            map["user_id"] = userId
            map["account"] = accountName
            map["type"] = type
            val url = JHApi.get().sendVerifyCode()
            val result = withContext(Dispatchers.IO){
                HttpRequest.get().sentGetV2(url, map, true)
            }
            cb(result)
        }
    }

    /**
     * Changes the password with a verification code instead of the old password.
     */
    fun updatePwd(userId: Int, code: String, pwd: String, cb: (String?) -> Unit) {
        viewModelScope.launch {
            val map = mutableMapOf<String, Any>()
            map["user_id"] = userId
            map["code"] = code
            map["password"] = MD5.md5(MD5.md5(pwd))
            val url = JHApi.get().updatePwd()
            val result = withContext(Dispatchers.IO){
                HttpRequest.get().sentPostV2(url, map, true)
            }
            cb(result)
        }
    }

    /**
     * Unlike unregister, this cancels the account with a verification code and sends the product
     * id as well.
     */
    fun unregisterUser(userId: Int, code: String, cb: (String?) -> Unit) {
        viewModelScope.launch {
            val map = mutableMapOf<String, Any>()
            map["product_id"] = JHApi.get().getProductId()
            map["user_id"] = userId
            map["code"] = code
            val url = JHApi.get().unregisterUser()
            val result = withContext(Dispatchers.IO){
                HttpRequest.get().sentPostV2(url, map, true)
            }
            cb(result)
        }
    }
}
