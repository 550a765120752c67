/*
 * Posts the current device's iotId to /thing/events/get, version 1.0.4, and returns the AliResult
 * as is; no current device sends an empty iotId.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.AliResult

suspend fun MapActivityVm.fetchErrorEvents(): AliResult {
    val params = mapOf("iotId" to (curDevice()?.iotId?:""))
    return AliHttps.post(params, "/thing/events/get", "1.0.4")
}
