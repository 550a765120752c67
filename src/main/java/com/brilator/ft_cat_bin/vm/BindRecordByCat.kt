/*
 * Runs the bind-record request on the IO dispatcher and sends the parsed code and message to the
 * callback. An empty response or a failed parse is reported as code -1 with a null message.
 */
package com.brilator.ft_cat_bin.vm

import android.text.TextUtils
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun bindRecordByCatTask(
    sn: String,
    isOwner: Boolean,
    recordId: Int,
    catId: Int,
    cb: (code: Int, msg: String?) -> Unit
) {
    val res: String? = withContext(Dispatchers.IO) {
        bindRecordByCatRequest(sn, isOwner, recordId, catId)
    }
    if (!TextUtils.isEmpty(res)) {
        val result = GsonUtils.objFromJson(res, GoLangResult::class.java)
        // A null parse result falls through to the elvis branch, so cb runs once on every path.
        result?.apply {
            cb(code, message)
        }?:cb(-1, null)
    } else {
        cb(-1, null)
    }
}
