/*
 * Passes an AliResult's code and message to the callback directly, on the calling thread.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliResult

internal fun switchCatCleanStatusCallback(cb: (Int, String) -> Unit, res: AliResult) {
    cb.invoke(res.code, res.msg)
}
