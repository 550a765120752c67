package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult

/**
 * Fallback for startSmooth, used when invokeSandShrinking returns a non-200 code.
 */
suspend fun postSandShrinking(params: Map<String, Any>): AliResult {
    return AliHttps.post(
        params,
        "/thing/service/invoke",
        "1.0.5"
    )
}
