/*
 * Fetches the current device's cat list on the IO dispatcher, parses it as a GoLangResult and
 * passes its code and data to the callback.
 */
package com.brilator.ft_cat_bin.vm

import android.text.TextUtils
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadCatList(cb: (Int, List<Cat>?) -> Unit) {
    // With no current device, an empty name is sent.
    val deviceName = curDevice()?.deviceName ?: ""
    val body = withContext(Dispatchers.IO) { fetchCatList(deviceName) }
    if (!TextUtils.isEmpty(body)) {
        val result = GsonUtils.objFromJsonByType<GoLangResult<List<Cat>>>(
            body,
            object : com.google.gson.reflect.TypeToken<GoLangResult<List<Cat>>>() {}.type
        )
        // A null parse result reports -1 and a null list, the same as an empty body.
        if (result != null) cb(result.code, result.data) else cb(-1, null)
    } else {
        cb(-1, null)
    }
}
