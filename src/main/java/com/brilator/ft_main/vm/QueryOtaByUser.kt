/*
 * Runs the OTA query on the IO dispatcher, then passes code and msg to cb.
 */
package com.brilator.ft_main.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeFragmentVm.queryOtaByUserTask(cb: (Int, String) -> Unit, iotId: String) {
    val r = withContext(Dispatchers.IO) { fetchOtaInfo(iotId) }
    cb(r.code, r.msg)
}
