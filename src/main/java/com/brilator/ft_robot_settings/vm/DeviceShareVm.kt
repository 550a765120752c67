/*
 * Manages sharing of the current device through remote calls: listing the users bound to it,
 * removing one user's binding, and looking up user profiles by identity id. Each method launches
 * in viewModelScope, runs its request on Dispatchers.IO, then calls its callback back on the
 * scope's main dispatcher. Requests are cancelled when the view model is cleared.
 */
package com.brilator.ft_robot_settings.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.http.OssTools
import com.brilator.ft_common.data.model.BindUserDto
import com.brilator.ft_common.data.user.AliUserDto
import com.brilator.ft_common.data.user.AliUserResult
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceShareVm : ViewModel() {


    /**
     * Only the response code and message reach the callback, not the list itself; the page size is
     * fixed at 100 and pageNo is passed through unchanged.
     */
    fun queryBindList(pageNo: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val model = withContext(Dispatchers.IO) {
                // With no current device, the request is still sent, with an empty iotId.
                val iotId = curDevice()?.iotId
                val params = mapOf(
                    "iotId" to (iotId ?: ""),
                    "pageNo" to pageNo,
                    "pageSize" to 100
                )
                AliHttps.post(params, "/uc/listBindingByDev", "1.0.6")
            }
            cb(model.code, model.msg)
        }
    }

    fun cancelShare(userDto: BindUserDto, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val model = withContext(Dispatchers.IO) {
                // The endpoint takes a list of devices, so the single device is wrapped in a
                // one-element list.
                val iotIds = listOf(userDto.iotId)
                val params = mapOf(
                    "iotIdList" to iotIds,
                    "targetIdentityId" to userDto.identityId
                )
                AliHttps.post(params, "/uc/unbindByManager", "1.0.6")
            }
            cb(model.code, model.msg)
        }
    }


    fun queryUserInfoByIdentifyId(identityIds: String, cb: (List<AliUserDto>?) -> Unit) {
        // The params and URL are built on the calling thread, before the coroutine starts.
        val params = OssTools.createAliIdentityParams(identityIds)
        val url = JHApi.get().userInfoByAliIdentityIdsUrl
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(url, params, false)
            }
            // The callback gets null for an empty response, JSON that doesn't parse, or a code
            // other than JHSuccessCode.
            if (!TextUtils.isEmpty(result)) {
                val userResult =
                    GsonUtils.objFromJson(result, AliUserResult::class.java)
                if (userResult == null || userResult.code != JHSuccessCode) {
                    cb.invoke(null)
                } else {
                    cb.invoke(userResult.data)
                }
            } else {
                cb.invoke(null)
            }
        }
    }
}
