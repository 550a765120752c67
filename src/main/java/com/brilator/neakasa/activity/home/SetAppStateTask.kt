/*
 * Runs SetAppStatePostTask on Dispatchers.IO, and withContext rethrows its exceptions to the
 * caller.
 */
package com.brilator.neakasa.activity.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetAppStateTask(
    /**
     * 形参outParam
     */
    private val outParams: Map<String, Int>
) {
    @Throws(Throwable::class)
    suspend fun run() {
        withContext(Dispatchers.IO) { SetAppStatePostTask(outParams).run() }
    }
}
