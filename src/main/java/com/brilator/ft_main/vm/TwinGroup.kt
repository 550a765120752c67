/*
 * Loads the user's twin list on the IO dispatcher, decodes the JSON as GoLangResult<List<TwinDto>>
 * through TwinGroupTypeToken, and reports its code and data.
 */
package com.brilator.ft_main.vm

import android.text.TextUtils

import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.data.model.TwinDto
import com.brilator.ft_common.util.GsonUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getTwinGroup(
    cb: (Int, List<TwinDto>?) -> Unit,
    aliOpenId: String,
    userId: Int,
    region: String
) {
    val result = withContext(Dispatchers.IO) {
        fetchTwinGroup(aliOpenId, userId, region)
    }
    // An empty or null body skips parsing, and both it and a failed parse report code -1 with null
    // data.
    if (!TextUtils.isEmpty(result)) {
        val objFromJson =
            GsonUtils.objFromJson<GoLangResult<List<TwinDto>>>(
                result,
                TwinGroupTypeToken().type
            )
        objFromJson?.let {
            cb(
                it.code,
                it.data
            )
        } ?: kotlin.run {
            cb(-1, null)
        }
    } else {
        cb(-1, null)
    }
}
