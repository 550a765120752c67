/*
 * Posts the given params unchanged to the thing service invoke endpoint and returns its result.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

suspend fun postCleanNow(params: Map<String, Any>):AliResult{
    return  AliHttps.post(
        params,
        "/thing/service/invoke",
        "1.0.5"
    )
}
