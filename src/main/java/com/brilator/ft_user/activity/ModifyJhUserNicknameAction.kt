/*
 * Saves a new user name to the user-info endpoint. On success it copies the name into the
 * in-memory user and the cache, and announces it on a bus. The request runs on the IO dispatcher,
 * and the JSON reply is parsed as HttpResult<JHUser>.
 */
package com.brilator.ft_user.activity

import android.text.TextUtils

import cody.bus.ElegantBus

import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.data.user.JHUser
import com.brilator.ft_common.util.ACache
import com.brilator.ft_common.util.Base64
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.ft_resources.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ModifyJhUserNicknameAction(
    private val newName: String,
    private val info: AccountInfo
) {

    suspend fun invoke() {
        // The current sex is sent along with the name; if no user or sex is loaded, "1" is sent.
        val sex = GlobalData.get().user?.userInfo?.sex?.toString() ?: "1"
        val params = mapOf(
            "userId" to AppConst.get().userId,
            "sex" to sex,
            "userName" to newName,
        )
        val result = withContext(Dispatchers.IO) {
            HttpRequest.get().sentGoLangNormalGet(JHApi.get().editUserInfoUrl(), params, false)
        }
        // An empty or null reply skips parsing and goes straight to the failure snackbar.
        if (!TextUtils.isEmpty(result)) {
            val res = GsonUtils.objFromJson<HttpResult<JHUser>>(
                result,
                object : TypeToken<HttpResult<JHUser>>() {}.type
            )
            if (res != null && res.code == JHSuccessCode) {
                // The name dialog is hidden first, and only when AccountInfo holds one.
                info.deviceNameSetFragment?.hideSelf()

                // 更新本地JHUser的数据
                val user = GlobalData.get().user?.userInfo
                user?.userName = newName
                // The whole GlobalData user, now holding the new name, is cached under USER_OBJ as
                // Base64 of its UTF-8 JSON.
                ACache.get().writeStringAsync(
                    "USER_OBJ",
                    Base64.encode(GsonUtils.objToJson(
                        GlobalData.get().user).toByteArray(Charsets.UTF_8)))
                // Listeners on the AccountUserName channel receive the new name.
                ElegantBus.getDefault("AccountUserName").post(newName)
            } else if (!JHError.interceptJHError(res?.code ?: 300)) {
                info.showSnack(Res.string(R.string.modify_nickname_failed))
            }
        } else {
            info.showSnack(Res.string(R.string.modify_nickname_failed))
        }
    }
}
