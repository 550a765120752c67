/*
 * Invokes the device's AutoPartition service on an IO thread, then reduces the reply to one status
 * code, which is passed to cb together with the raw reply text.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.result.AutoPartitionResult
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 自动分房
 */
internal suspend fun autoPartitionJob(
    cb: (Int, String) -> Unit,
    iotId: String,
    outParams: Map<String, Any>?,
) {
    val result = withContext(Dispatchers.IO) {
        return@withContext AliHttps.post(
            mapOf(
                "iotId" to iotId,
                "identifier" to "AutoPartition",
                "args" to outParams,
            ), "/thing/service/invoke", "1.0.5"
        )
    }
    // For an HTTP 200, the code becomes 200 when the parsed ErrorCode is 0, that ErrorCode when it
    // is not 0, and -1 when the body fails to parse; any other HTTP code passes through unchanged.
    var code = if (result.code == 200) {
        val objFromJson = GsonUtils.objFromJson(result.msg, AutoPartitionResult::class.java)
        objFromJson?.let {
            if (it.data.ErrorCode == 0) {
                200
            } else {
                it.data.ErrorCode
            }
        } ?: -1
    } else {
        result.code
    }
    cb(code, result.msg)
}
