/*
 * Fetches one day of toilet and cleaning records on the IO dispatcher, parses them as a
 * GoLangResult and passes its code and data to the callback.
 */
package com.brilator.ft_cat_bin.vm

import android.text.TextUtils
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadToiletAndCleanList(
    startTime: Int,
    cb: (Int, ToiletAndCleanDto?) -> Unit,
    sn: String,
    isOwner: Boolean,
    catId: Int?
) {
    // Last second of the day that begins at startTime
    val endTime = startTime + 86399
    val body = withContext(Dispatchers.IO) {
        fetchToiletAndCleanList(sn, isOwner, startTime, endTime, catId)
    }
    if (!TextUtils.isEmpty(body)) {
        val result = GsonUtils.objFromJsonByType<GoLangResult<ToiletAndCleanDto>>(
            body,
            object : com.google.gson.reflect.TypeToken<GoLangResult<ToiletAndCleanDto>>() {}.type
        )
        // An empty body or a null parse result reports -1 with null data.
        if (result != null) cb(result.code, result.data) else cb(-1, null)
    } else {
        cb(-1, null)
    }
}
