/*
 * Runs errorEventRes on the IO dispatcher and passes its code and message to the callback.
 */
package com.brilator.neakasa.activity.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapActivityVm.getErrorEvent(cb: (code: Int, err: String) -> Unit) {
    withContext(Dispatchers.IO) { errorEventRes() }.let { cb(it.code, it.msg) }
}
