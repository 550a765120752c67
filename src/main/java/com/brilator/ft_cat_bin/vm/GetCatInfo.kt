/*
 * Fetches one cat's details with a GET request on the IO dispatcher, carrying the cat id, device
 * name, user id and ownership flag. The decoded Cat goes to the callback. An empty body or a
 * failed parse is reported as -1 with a null cat.
 */
package com.brilator.ft_cat_bin.vm

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getCatInfo(
    cb: (code:Int,cat:Cat?) -> Unit,
    catId:Int
) {
    val deviceName = curDevice()?.deviceName ?: ""
    val isOwner = curDevice()?.owned == 1
    val res = withContext(Dispatchers.IO){
        // Unlike deleteCat, user_id is always sent, falling back to 0 when no id is available.
        val params = mutableMapOf<String, Any>("id" to catId,"device_name" to deviceName,"user_id" to (GlobalData.get().user?.userInfo?.aliUserId?:0),"bind_status" to if(isOwner)1 else 2)
        val url = JHApi.get().getCatInfo()
        HttpRequest.get().sentGetV2( url, params, true)
    }
    if (!TextUtils.isEmpty(res)) {
        // The TypeToken keeps the generic Cat argument at runtime, so Gson can decode data as a
        // Cat and not as a plain map.
        val result = GsonUtils.objFromJsonByType<GoLangResult<Cat>>(res,object : TypeToken<GoLangResult<Cat?>?>() {}.type)
        result?.apply {
            // data can be null even when parsing succeeds; the server's code is passed along with
            // it.
            cb(code,data)
        }?:cb(-1,null)
    }else{
        cb(-1,null)
    }
}
