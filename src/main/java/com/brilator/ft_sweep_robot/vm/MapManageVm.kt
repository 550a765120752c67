/*
 * Sends a map operation to the current device through the cloud service-invoke endpoint and
 * reports the outcome through a callback. mapOperate turns the enum into an operation name and
 * serializes any extra parameters to JSON. It runs the post on the IO dispatcher, then parses the
 * response back on viewModelScope's context. A device code of 0 is reported as 200, so callers see
 * a single success code; otherwise the HTTP or device code goes back with its message.
 */
package com.brilator.ft_sweep_robot.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.MapOperate
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MapManageVm : ViewModel() {
    data class DataResult(val data: OperateResult)
    data class OperateResult(val code: Int, val operate: String)

    fun mapOperate(operate: OperateEnum, outParams: Map<String, Any>?, cb: (code: Int, msg: String) -> Unit) {
        val ope = when (operate) {
            OperateEnum.SAVE -> "save"
            OperateEnum.CREATE -> "create"
            OperateEnum.DELETE -> "delete"
            OperateEnum.SetMap -> "setMap"
            OperateEnum.SetMapInfo -> "setMapInfo"
        }
        /**
         * A null outParams still sends the extra key, with an empty string as its value.
         */
        val extra = if (outParams == null) "" else GsonUtils.objToJson(outParams)
        val params = mapOf("operate" to ope, "extra" to extra)

        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // The identifier is the simple class name of MapOperate. With no current device,
                // iotId is sent as an empty string.
                val args = mapOf(
                    "iotId" to (curDevice()?.iotId ?: ""), "identifier" to MapOperate::class.java.simpleName,
                    "args" to params
                )
                AliHttps.post(args, "/thing/service/invoke", "1.0.5")
            }

            if (result.code == 200) {
                val ret = GsonUtils.objFromJson(result.msg, DataResult::class.java)
                // When parsing yields null, the raw HTTP code and body are forwarded unchanged.
                if (ret == null) {
                    cb.invoke(result.code, result.msg)
                } else {
                    // For example, a response of {"data":{"code":0,"operate":"save"}} leads to
                    // cb(200, "save").
                    if (ret.data.code == 0) {
                        cb.invoke(200,  ret.data.operate)
                    } else {
                        cb.invoke(ret.data.code, ret.data.operate)
                    }
                }
            } else {
                cb.invoke(result.code, result.msg)
            }
        }
    }
}
