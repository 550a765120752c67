/*
 * Fetches toilet statistics for one device, covering the span from the 30-day timestamp to now.
 * The GET request runs on the IO dispatcher. The response code and the parsed result reach the
 * caller through the callback after the suspend returns.
 */
package com.brilator.ft_cat_bin.vm

import android.text.TextUtils
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getToiletRecords(cb: (Int, ToiletV1Result?) -> Unit, sn: String, isOwner: Boolean,zoneOffset :Int,catId:Int?){
    val curTimestamp  = DateFactory.getCurTimestamp()/1000
    val day30: Long = DateFactory.getDayTimestamp(30, true) //30day
    val res = withContext(Dispatchers.IO) {
        // If there is no user or no user info, the id falls back to 0 and the request is still
        // sent.
        val aliUserId = GlobalData.get().user?.userInfo?.aliUserId?:0
        // bind_status is 1 for the owner and 2 for any other bound user.
        val map = mutableMapOf<String, Any>(
            "user_id" to aliUserId,
            "device_name" to sn,
            "bind_status" to if(isOwner){1}else{2},
            "start_time" to day30,
            "end_time" to curTimestamp,
            "zone" to zoneOffset
        )
        // cat_id is left out of the query entirely when catId is null.
        catId?.let {
            map["cat_id"] = it
        }
        HttpRequest.get().sentGetV2(JHApi.get().toiletStatistic, map, true)
    }
    // An empty response or JSON that fails to parse reports -1 with null. Otherwise the server's
    // own code is passed along.
    if(!TextUtils.isEmpty(res)){
        val v1Res = GsonUtils.objFromJson(res, ToiletV1Result::class.java)
        v1Res?.let {
            cb(it.code, v1Res)
        }?:run {
            cb(-1,null)
        }
    }else{
        cb(-1,null)
    }
}
