/*
 * Posts caller-built parameters to /thing/service/invoke and returns the response unchanged.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.AliHttps

suspend fun postServiceInvoke(params: Map<String, Any?>) =
    AliHttps.post(
        params,
        "/thing/service/invoke",
        "1.0.5"
    )
