/*
 * Passes an AliResult's code and message unchanged to the caller's callback.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliResult

internal suspend fun reportSweepResult(
    cb: (Int, String?) -> Unit,
    res: AliResult
) {
    cb(res.code, res.msg)
}
