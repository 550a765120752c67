/*
 * Runs the auto-partition request on the IO dispatcher and reports a single status code, with the
 * raw reply text, to the callback.
 */
package com.brilator.neakasa.activity.vm

import androidx.lifecycle.viewModelScope
import com.brilator.neakasa.data.result.AutoPartitionResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun MapActivityVm.autoPartition(iotId: String, outParams: Ref.ObjectRef<Map<String, Any?>>, cb: (Int, String) -> Unit) = viewModelScope.launch {
    // 200 on success, the device's error code when it reports one, -1 when the reply can't be parsed
    var autoPartition = 200
    val result = withContext(Dispatchers.IO) {
        postAutoPartition(iotId, outParams)
    }
    if (result.code == 200){
        val resp = com.brilator.neakasa.util.GsonUtils.objFromJson(result.msg, AutoPartitionResult::class.java)
        if (resp != null) {
            // A zero errorCode keeps 200, while errorCode 3, for example, makes the callback
            // receive 3.
            if (resp.data.errorCode != 0) autoPartition = resp.data.errorCode
        } else {
            autoPartition = -1
        }

        cb(autoPartition, result.msg)
    } else {
        // Any non-200 AliResult code is passed through unchanged, and the reply is not parsed.
        cb(result.code, result.msg)
    }
}
