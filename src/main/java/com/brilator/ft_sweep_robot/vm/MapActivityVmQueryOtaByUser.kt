/*
 * Queries OTA info for a device on the IO dispatcher and hands back its code and message.
 */
package com.brilator.ft_sweep_robot.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapActivityVm.queryOtaByUserJob(iotId: String, cb: (code: Int, err: String) -> Unit) {
    withContext(Dispatchers.IO) { queryOtaByUserRes(iotId) }.let { cb(it.code, it.msg) }
}
