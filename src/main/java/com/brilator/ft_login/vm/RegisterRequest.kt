/*
 * Posts the register map to registerURL and returns the raw reply. It does not switch dispatcher,
 * so the caller's context decides the thread.
 */
package com.brilator.ft_login.vm

import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest

internal suspend fun registerRequest(register: Map<String, Any>) = HttpRequest.get()
        .sentPostV2(JHApi.get().registerURL(), register, false)
