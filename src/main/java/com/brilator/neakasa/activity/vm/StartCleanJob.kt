/*
 * Starts cleaning through a direct service call and falls back when that call fails; each branch
 * calls cb exactly once with the final code and message.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.model.StartClean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startCleanJob(
    cb: (code: Int, msg: String) -> Unit,
    iotId: String,
    params: Map<String, Any>?
) {
    val res = withContext(Dispatchers.IO) {
        startCleanInvoke(iotId, params)
    }
    // Only code 200 from the first call counts as success.
    if (res.code == 200) {
        cb(res.code, res.msg)
    } else {
        // 工作模式为 2 时直接回调成功，否则通过通用服务接口重新下发
        val curDevice = curDevice()
        val workMode = curDevice?.property?.workMode?.value
        if (workMode == 2) {
            cb(200, res.msg)
        } else {
            // The identifier comes from StartClean's simple class name, so renaming that class
            // changes which service is invoked.
            val outerParams = mapOf(
                "iotId" to iotId,
                "identifier" to StartClean::class.java.simpleName,
                "args" to (params ?: emptyMap<String, Any>())
            )
            val res2 = withContext(Dispatchers.IO) {
                startCleanPost(outerParams)
            }
            cb(res2.code, res2.msg)
        }
    }
}
