/*
 * Builds the form map for adding or updating a cat, using the bind status passed in and a fixed
 * scene, then posts it and returns the raw response body.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest

suspend fun addOrUpdateCatInGuideRequest(
    deviceName: String,
    bindStatus: Int,
    unit: String?,
    name:String?,
    weight:Float?,
    userId:Int?,
    avatar:String?,
    birthday:String?,
    variety:Int?,
    gender:Int?,
    catId:Int?
): String =
    mutableMapOf<String, Any>().apply {
        put("device_name", deviceName)
        put("bind_status", bindStatus)
        // A null unit is sent as kg.
        put("unit", unit ?: "kg")
        put("scene", "catDetail")
        // Each optional field is left out of the map when null rather than sent empty.
        name?.let {
            put("name",it)
        }
        weight?.let {
            put("weight",it)
        }
        userId?.let {
            put("user_id",it)
        }
        avatar?.let {
            put("avatar",it)
        }
        birthday?.let {
            put("birthday",it)
        }
        variety?.let {
            put("variety",it)
        }
        gender?.let {
            put("gender",it)
        }
        catId?.let{
            put("id",it)
        }
    }.run {
        // A non-null catId, also sent as id, selects the update endpoint; otherwise the cat is
        // added.
        if(catId!=null){
            HttpRequest.get().sentPostV2(JHApi.get().updateCat(),this,true)
        }else {
            HttpRequest.get().sentPostV2(JHApi.get().addCat(), this, true)
        }
    }
