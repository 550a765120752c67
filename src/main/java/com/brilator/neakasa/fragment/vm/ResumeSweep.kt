/*
 * Runs resumeSweepRes on the IO dispatcher and parses its JSON reply, then either reports that
 * result through cb or sends a ResumeClean service map through resumeSweepRes2 and maps that reply
 * to a code for cb.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.AliResult
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.model.IotDeviceDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

suspend fun resumeSweep(iotDevice: IotDeviceDTO? , cb: (code: Int, msg: String?) -> Unit) {
    val it: AliResult = withContext(Dispatchers.IO) {
        resumeSweepRes(iotDevice)
    }
    DeviceCtrl.get().destroyDevice()
    var b: Boolean // true: go on with the ResumeClean service call
    try {
        val jsonObject = JSONObject(it.data as? String ?: "")
        b = if (jsonObject.optInt("code", 0) == 200) {
            // Strips the quotes around a nested object, so a quoted "{"ExeResult":0}" parses as
            // {"ExeResult":0}.
            val dst = (jsonObject.optString("data")
                .replace("\"{", "{")
                .replace("}\"", "}"))
            val resultJson = JSONObject(dst)
            resultJson.optInt("ExeResult", 1) == 1
        }else
            true
    }catch (e: JSONException){
        b = true //解析异常，最终下发服务吧
    }

    // The fallback is skipped only for an outer code 200 with an inner ExeResult other than 1,
    // e.g. 0; a missing ExeResult counts as 1.
    if (it.code == 200 && !b){
        cb(it.code, it.msg)
        return
    }
    val iotdeviceDTO = iotDevice
    val args = emptyMap<String, Any>()
    val map = mapOf(
        "iotId" to (iotdeviceDTO?.iotId?:""),
        "identifier" to "ResumeClean",
        "args" to args
    )
    val it1: AliResult = withContext(Dispatchers.IO) {
        resumeSweepRes2(map)
    }
    try {
        // The second reply is parsed from msg, not data; a missing or empty data field passes the
        // raw result to cb.
        val jsonRes = JSONObject(it1.msg as? String ?: "")
        if (jsonRes.optString("data","") == ""){
            cb(it1.code, it1.msg)
        }else{
            val resultRes = JSONObject(jsonRes.optString("data"))
            val ExeResult2 = resultRes.optInt("ExeResult", 1)
            if (ExeResult2 == 1){
                // An ExeResult of 1, or none at all, is reported as code 100 instead of it1.code.
                cb(100, it1.msg)
            }else cb(it1.code, it1.msg)
        }
    }catch (e: JSONException){
        cb(it1.code, it1.msg)
    }
}
