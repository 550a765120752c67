/*
 * Resumes cleaning in two stages. First it calls DeviceCtrl. If that reply does not confirm
 * execution, and the cached device is not in work mode 2, it makes a direct call to the
 * service-invoke endpoint. Each path that returns reports through cb once.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.util.CrashWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

suspend fun resumeSweepCoroutine(
    cb: (code: Int, message: String?) -> Unit,
    iotDevice: IotDeviceDTO?,
) {
    val result = withContext(Dispatchers.IO) {
        DeviceCtrl.get().invokeService(iotDevice?.iotId ?: "", "ResumeClean", mapOf())
    }
    // Starts as true, so a parse failure or an inner code other than 200 falls through to the
    // direct call.
    var needRescue = true
    try {
        val data = JSONObject((result.data as? String ?: "").trim())
        if (data.optInt("code", 0) == 200) {
            // The inner data arrives as a quoted JSON string, so the quotes next to the braces are
            // stripped first; ExeResult 0 skips the second call, while 1 or a missing value needs
            // it.
            needRescue = JSONObject(
                data.optString("data")
                    .replace("\"{", "{")
                    .replace("}\"", "}")
            ).optInt("ExeResult", 1) == 1
        }
    } catch (e: JSONException) {
        CrashWriter.get().writeExceptionFile(e)
        needRescue = true // 防御式处理：JSON异常按异常情况处理
    }

    if (result.code == 200 && !needRescue) {
        cb(result.code, result.msg)
        return
    }
    // A cached work mode of 2 is reported as 200 without a second call.
    if (curDevice()?.property?.workMode?.value == 2) {
        cb(200, result.msg)
        return
    }
    val rescueParams = mapOf(
        "iotId" to (iotDevice?.iotId ?: ""),
        "identifier" to "ResumeClean",
        "args" to mapOf<String, Any>()
    )
    val rescueResult = withContext(Dispatchers.IO) {
        AliHttps.post(
            rescueParams,
            path = "/thing/service/invoke",
            version = "1.0.5"
        )
    }
    try {
        val nmsg = JSONObject(rescueResult.msg ?: "")
        // An empty data field passes the response through unchanged.
        if (nmsg.optString("data", "") == "") {
            cb(rescueResult.code, rescueResult.msg)
            return
        }
        val nmsgData = JSONObject(nmsg.optString("data"))
        if (nmsgData.optInt("ExeResult", 1) == 1) {
            // ExeResult 1 or missing is reported as code 100 instead of the response code.
            cb(100, rescueResult.msg)
        } else {
            cb(rescueResult.code, rescueResult.msg)
        }
    } catch (e: JSONException) {
        CrashWriter.get().writeExceptionFile(e)
        cb(rescueResult.code, rescueResult.msg)
    }
}
