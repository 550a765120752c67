/*
 * Adds or updates a cat for the current device: it takes the device name and ownership from
 * curDevice, reads the user id, sends the request on the IO dispatcher, and passes the JSON
 * reply's code and message to the callback.
 */
package com.brilator.ft_cat_bin.vm

import android.text.TextUtils
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addOrUpdateCatJob(
    cb: (code:Int, msg:String?) -> Unit,
    unit: String?,
    scene: String,
    name:String?,
    weight:Float?,
    avatar:String?,
    birthday:String?,
    variety:Int?,
    gender:Int?,
    catId:Int?
) {
    val _catId = catId
    val deviceName = curDevice()?.deviceName ?: ""
    val userId = GlobalData.get().user?.userInfo?.aliUserId
    // Ownership holds only when owned equals 1; with no current device it is false, which the
    // request sends as bind status 2.
    val isOwner = curDevice()?.owned == 1

    val addOrUpdateCatTs = withContext(Dispatchers.IO) {
        addOrUpdateCatRequest(
            deviceName = deviceName,
            isOwner = isOwner,
            unit = unit,
            scene = scene,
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
    // An empty or unparseable reply is reported as code -1 with no message.
    if (!TextUtils.isEmpty(addOrUpdateCatTs)) {
        GsonUtils.objFromJson(addOrUpdateCatTs, GoLangResult::class.java)?.run {
            cb.invoke(code, message)
        }
            ?: cb.invoke(-1, null)
    } else {
        cb.invoke(-1, null)
    }
}
