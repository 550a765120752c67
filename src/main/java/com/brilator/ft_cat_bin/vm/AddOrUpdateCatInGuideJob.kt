/*
 * Adds or updates a cat during a guided flow: it reads the signed-in user's id, runs the request
 * builder on the IO dispatcher, then parses the returned JSON into a GoLangResult and reports its
 * code and message through the callback.
 */
package com.brilator.ft_cat_bin.vm

import android.text.TextUtils
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addOrUpdateCatInGuideJob(
    cb: (code:Int, msg:String?) -> Unit,
    deviceName:String,
    bindStatus: Int,
    unit: String?,
    name:String?,
    weight:Float?,
    avatar:String?,
    birthday:String?,
    variety:Int?,
    gender:Int?,
    catId:Int?
) {
    val _catId = catId
    val userId = GlobalData.get().user?.userInfo?.aliUserId
    val addOrUpdateCatTs = withContext(Dispatchers.IO) {
        addOrUpdateCatInGuideRequest(
            deviceName = deviceName,
            bindStatus = bindStatus,
            unit = unit,
            name = name,
            weight = weight,
            userId = userId,
            avatar = avatar,
            birthday = birthday,
            variety = variety,
            gender = gender,
            catId = _catId
        )
    }
    // An empty response and one Gson cannot parse both report code -1 with a null message; the
    // elvis fires only on a null parse, because the run block returns Unit.
    if (!TextUtils.isEmpty(addOrUpdateCatTs)) {
        GsonUtils.objFromJson(addOrUpdateCatTs, GoLangResult::class.java)?.run {
            cb.invoke(code, message)
        }
            ?: cb.invoke(-1, null)
    } else {
        cb.invoke(-1, null)
    }

}
