/*
 * Runs the property-set request on the IO dispatcher, then passes its code and message to cb on
 * the caller's context.
 */
package com.brilator.neakasa.activity.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setArrayInfoArrayJob(
    cb: (Int, String) -> Unit,
    outParams: Map<String, List<String>>
) {
    val res = withContext(Dispatchers.IO) {
        setArrayInfoArrayPost(outParams)
    }
    cb(res.code, res.msg)
}
