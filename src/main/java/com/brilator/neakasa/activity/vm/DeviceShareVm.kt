/*
 * Runs device-sharing requests for the current device: listing bound accounts, revoking another
 * account's binding, and looking up user profiles by identity IDs. Each method builds its
 * parameters, makes the network call on the IO dispatcher inside viewModelScope, then passes the
 * outcome to a callback on the scope's main dispatcher. Work is cancelled when the ViewModel is
 * cleared, and the callback then never fires.
 */
package com.brilator.neakasa.activity.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.AliResult
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.OssTools
import com.brilator.neakasa.data.user.AliUserDto
import com.brilator.neakasa.data.user.AliUserResult
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceShareVm : ViewModel() {
    fun queryBindList(pageNo: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val res: AliResult = withContext(Dispatchers.IO) {
                // With no current device the iotId falls back to an empty string; each page asks
                // for up to 100 entries.
                val params = mapOf(
                    "iotId" to (curDevice()?.iotId ?: ""),
                    "pageNo" to pageNo,
                    "pageSize" to 100
                )
                AliHttps.post(params, "/uc/listBindingByDev", "1.0.6")
            }
            // Only the result code and message reach the caller; no returned list is passed on.
            cb.invoke(res.code, res.msg)
        }

    }


    fun cancelShare(userDto: AliUserDto, cb: (Int, String) -> Unit) {
        val mineId = GlobalData.get().user?.userInfo?.aliIdentityId
        viewModelScope.launch {
            val res: AliResult = withContext(Dispatchers.IO) {
                // The current device ID is wrapped in a one-element list, and the binding removed
                // is the one for the given user's identity ID.
                val params = mapOf(
                    "iotIdList" to listOf(curDevice()?.iotId ?: ""),
                    "targetIdentityId" to userDto.aliIdentityId
                )
                AliHttps.post(params, "/uc/unbindByManager", "1.0.6")
            }
            cb.invoke(res.code, res.msg)
        }
    }


    fun queryUserInfoByIdentifyId(identityIds: String, cb: (List<AliUserDto>?) -> Unit) {
        val map = OssTools.createAliIdentityParams(identityIds)
        val remoteUrl = JHApi.get().userInfoByAliIdentityIdsUrl
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                val result =
                    HttpRequest.get().sentGoLangNormalGet(remoteUrl, map, false)
                result
            }

            // The callback gets null for an empty response, a null parse result, or any code other
            // than 0, so callers cannot tell these cases apart.
            if (!TextUtils.isEmpty(response)) {
                val resultData = GsonUtils.objFromJson(
                    response,
                    AliUserResult::class.java
                )
                if (resultData != null && resultData.code == 0) {
                    cb(resultData.data)
                } else {
                    cb(null)
                }
            } else {
                cb(null)
            }

        }
    }
}
