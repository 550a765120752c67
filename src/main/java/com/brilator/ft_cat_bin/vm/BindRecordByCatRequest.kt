/*
 * Links a record to a cat on a device by posting the user id, device name, bind status, record id
 * and cat id on the IO dispatcher, and returns the raw response.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bindRecordByCatRequest(sn:String, isOwner:Boolean, recordId:Int,catId:Int):String = withContext(Dispatchers.IO){
    // With no signed-in user, user_id is sent as 0.
    val userId = GlobalData.get().user?.userInfo?.aliUserId?:0
    val paramsMap= mutableMapOf<String,Any>()
    paramsMap["user_id"]=userId
    paramsMap["device_name"]=sn
    paramsMap["bind_status"]=if(isOwner) 1 else 2
    paramsMap["record_id"] = recordId
    paramsMap["cat_id"] = catId
    HttpRequest.get().sentPostV2(
        JHApi.get().bindRecordByCat(),
        paramsMap,
        true
    )
}
