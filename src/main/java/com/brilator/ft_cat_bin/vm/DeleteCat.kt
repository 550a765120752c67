/*
 * Deletes a cat by posting the current device name, an ownership flag and the cat id to the delete
 * endpoint on the IO dispatcher. The parsed result code and message then go to the callback. An
 * empty or unparseable response is reported as -1 with no message.
 */
package com.brilator.ft_cat_bin.vm

import android.text.TextUtils
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteCat(
    cb: (code: Int, msg: String?) -> Unit,
    catId:Int
){
    // With no current device, the request still goes out with an empty device name.
    val deviceName = curDevice()?.deviceName ?: ""
    val userId = GlobalData.get().user?.userInfo?.aliUserId
    val isOwner = curDevice()?.owned == 1
    val res = withContext(Dispatchers.IO) {
        // bind_status is 1 when owned == 1, and 2 for any other value or when there is no current
        // device.
        val params = mutableMapOf<String, Any>("device_name" to deviceName,"bind_status" to if(isOwner)1 else 2, "id" to catId)
        // user_id is added only when an id is known; otherwise the key is left out.
        userId?.let { params["user_id"] = it }
        val url = JHApi.get().deleteCat()
        HttpRequest.get().sentPostV2(url, params, true)
    }
    if (!TextUtils.isEmpty(res)) {
        val result = GsonUtils.objFromJson(res, GoLangResult::class.java)
        result?.apply {
            cb(code, message)
        } ?: cb(-1, null)
    } else {
        cb(-1, null)
    }
}
