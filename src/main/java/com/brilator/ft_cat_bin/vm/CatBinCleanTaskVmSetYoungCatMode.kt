/*
 * Posts the property items on the IO dispatcher and hands the result code and message to cb.
 */
package com.brilator.ft_cat_bin.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setYoungCatMode(cb: (code: Int, msg: String) -> Unit, items: MutableMap<String, Any>) {
    val res = withContext(Dispatchers.IO) {
        postYoungCatMode(items)
    }
    cb(res.code, res.msg)
}
