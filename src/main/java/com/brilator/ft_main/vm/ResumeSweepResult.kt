/*
 * Forwards an AliResult's code and msg to the callback unchanged.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliResult

internal fun resumeSweepResult(cb: (Int, String) -> Unit, r: AliResult) {
    cb(r.code, r.msg)
}
