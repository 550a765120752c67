/*
 * Runs the voice-pack update on the IO dispatcher and suspends until it completes, returning no
 * result.
 */
package com.brilator.neakasa.activity.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateVoicePackJob(iotId: String, outParams: Map<String, Any>) {
    return withContext(Dispatchers.IO) {
        updateVoicePackPost(iotId, outParams)
    }
}
