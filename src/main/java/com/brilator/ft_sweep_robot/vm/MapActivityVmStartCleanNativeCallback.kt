/*
 * Passes an existing result's code and message, plus startCleanTime, to cb in the same form
 * startCleanJob uses.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.http.AliResult

suspend fun startCleanNativeCallback(
    res: AliResult,
    cb: (Int, String, Long) -> Unit,
    startCleanTime: Long
) {
    cb(res.code, res.msg, startCleanTime)
}
