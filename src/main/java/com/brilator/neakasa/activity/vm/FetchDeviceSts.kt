/*
 * Sends params to the deviceSTS endpoint through sentGoLangNormalGet, with false as its third
 * argument, and returns the resulting string unparsed.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.util.okhttp.HttpRequest

suspend fun MapActivityVm.fetchDeviceSts(params: Map<String, String>): String {
    return HttpRequest.get().sentGoLangNormalGet(JHApi.get().deviceSTS, params, false)
}
