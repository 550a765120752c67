/*
 * Invokes the StartClean service on the given device through DeviceCtrl, sending an empty map when
 * params is null.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.http.AliResult
import com.brilator.neakasa.data.http.DeviceCtrl

suspend fun startCleanInvoke(
    iotId: String,
    params: Map<String, Any>?
): AliResult = DeviceCtrl.get().invokeService(iotId, "StartClean", params ?: emptyMap())
