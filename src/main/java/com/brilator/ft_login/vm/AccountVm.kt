/*
 * Runs account operations for the signed-in user: sending verification codes, resetting and
 * changing passwords, deleting the account, and renaming the user. Each public method launches a
 * coroutine in viewModelScope, builds a parameter map, runs the blocking HTTP call on
 * Dispatchers.IO, then passes the raw response string to the callback on the main thread.
 * Passwords are always sent as MD5 applied twice, never as plain text. If the ViewModel is cleared
 * before a response arrives, the coroutine is cancelled and the callback is not called.
 */
package com.brilator.ft_login.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.util.ACache
import com.brilator.ft_common.util.Base64
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.lib_crypto.MD5
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountVm : ViewModel() {

    /**
     * Saves a logged-in user. The bean becomes JSON, then Base64, and is written under USER_OBJ.
     * The aliUserId and the current region base URL are written beside it.
     */
    private fun handleUserData(result: UserBean) {
        val user = GsonUtils.objToJson(result)
        val data = Base64.encode(user.toByteArray())
        ACache.get().writeStringAsync("USER_OBJ", data)
        ACache.get().writeIntAsync("UserOpenIdCache", result.userInfo.aliUserId)
        ACache.get().writeStringAsync("CurrentBaseRegionURL", JHApi.get().regionBaseURL)
        MMKV.defaultMMKV().encode("UserLoginName", result.userInfo.userName)
        // The in-memory user is set after the cache writes are queued. Login is marked true, and
        // the portrait, Ali sync and push-registration flags are reset to false.
        GlobalData.get().user = result
        OssManagerApi.getInstance().isLogin = true
        OssManagerApi.getInstance().pullUserPortraitSuccess = false
        GlobalData.get().isSyncAliInfo = false
        GlobalData.get().isRegisterIdPushed = false
        GlobalData.get().isFcmRegisterIdPushed = false
    }

    /**
     * isEmail picks both the endpoint and whether accountName goes under "email" or "phone".
     * areaCode is sent either way, and opType is sent as "type".
     */
    fun sendVerifyCode(isEmail: Boolean, accountName: String, areaCode: String, opType: Int, cb: (String) -> Unit) {
        val url = if (isEmail) {
            JHApi.get().sendEmailCode()
        } else {
            JHApi.get().sendPhoneCode()
        }

        viewModelScope.launch {
            val params =
                    mutableMapOf<String, Any>(
                        "country_code" to areaCode,
                        "product_id" to JHApi.get().getProductId()
                    )

            params["type"] = opType
            if (isEmail) {
                params["email"] = accountName
            } else {
                params["phone"] = accountName
            }

            // The response string is returned unparsed, so the caller decides whether the request
            // succeeded.
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGetV2(url, params, false)
            }
            cb(res)
        }
    }

    /**
     * Unlike the other requests, this one uses POST with camelCase keys, and the account type is
     * passed in rather than fixed.
     */
    fun forgetPassword(type: Int, account: String, verifyCode: String, pwd: String, cb: (String) -> Unit) {
        viewModelScope.launch {
            val params = mapOf(
                "productId" to JHApi.get().getProductId(),
                "type" to type,
                "account" to account,
                "code" to verifyCode,
                "password" to MD5.md5(MD5.md5(pwd))
            )
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentPostV2(JHApi.get().resetPasswordUrl(), params, false)
            }
            cb(res)
        }
    }

    fun editPassword(oldPassword: String, newPassword: String, cb: (String) -> Unit) {
        // Dispatchers.Main matches viewModelScope's default, so the callback runs on the main
        // thread as in the other methods.
        viewModelScope.launch(Dispatchers.Main) {
            val params = mapOf(
                "userId" to AppConst.get().userId,
                "type" to "3",
                "password" to MD5.md5(MD5.md5(newPassword)),
                "oldPassword" to MD5.md5(MD5.md5(oldPassword))
            )
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(JHApi.get().editPasswordUrl(), params, false)
            }
            cb(res)
        }
    }

    fun unregister(password: String, cb: (String) -> Unit) {
        viewModelScope.launch {
            val params = mapOf(
                "userId" to AppConst.get().userId,
                "password" to MD5.md5(MD5.md5(password))
            )
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(JHApi.get().cancelUserInfoUrl(), params, false)
            }
            cb(res)
        }
    }

    fun setUserInfo(username: String, cb: (String) -> Unit) {
        viewModelScope.launch {
            val params = mapOf(
                "userId" to AppConst.get().userId,
                "sex" to "${GlobalData.get().user?.userInfo?.sex ?: ""}",
                "userName" to username
            )
            val res = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(JHApi.get().editUserInfoUrl(), params, false)
            }
            cb(res)
        }
    }
}
