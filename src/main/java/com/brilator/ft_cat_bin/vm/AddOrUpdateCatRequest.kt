/*
 * Builds the add-or-update cat form map with a scene chosen by the caller and a bind status
 * derived from ownership, then posts it and returns the raw response body.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest

suspend fun addOrUpdateCatRequest(
    deviceName: String,
    isOwner: Boolean,
    unit: String?,
    scene: String,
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
        // Owners are sent as bind status 1, everyone else as 2.
        put("bind_status", if (isOwner) 1 else 2)
        put("unit", unit ?: "kg")
        put("scene", scene)
        // Null optional fields are omitted; only unit falls back to a default, kg.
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
        // A present catId picks the update endpoint, and an absent one picks add.
        if(catId!=null){
            HttpRequest.get().sentPostV2(JHApi.get().updateCat(),this,true)
        }else {
            HttpRequest.get().sentPostV2(JHApi.get().addCat(), this, true)
        }
    }
