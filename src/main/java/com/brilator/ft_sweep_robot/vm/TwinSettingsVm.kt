/*
 * Runs two device actions in viewModelScope, and each one reports a code and a message to a
 * callback. callRobot sets the FindRobot property through AliHttps. unboundDevice posts the twin
 * id to the unbind endpoint on the IO dispatcher and parses the JSON reply. Callbacks run back on
 * the scope's main dispatcher and are not invoked if the ViewModel is cleared first.
 */
package com.brilator.ft_sweep_robot.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.app.JHResult
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TwinSettingsVm : ViewModel() {

    /**
     * 寻找机器人
     */
    fun callRobot(iotId: String, cb: (code: Int, msg: String?) -> Unit) {
        viewModelScope.launch {
            val req = mapOf(
                "iotId" to iotId, "items" to mapOf(
                    "FindRobot" to 8
                )
            )
            val result = AliHttps.post(req, "/thing/properties/set", "1.0.5")

            // Passes the result's code and msg through unchanged, with no success check made here.
            cb.invoke(result.code, result.msg)
        }
    }

    /**
     * 解绑
     */
    fun unboundDevice(twinId: Int, cb: (code: Int, msg: String?) -> Unit) {
        viewModelScope.launch {
            val req = mapOf(
                "id" to twinId
            )
            val jsonResult = withContext(Dispatchers.IO) {
                HttpRequest.get()
                    .sentPostV2(JHApi.get().unbindTwin(), req, true)
            }

            // Every failure becomes code -1 with an empty message: an empty reply, a body that
            // does not parse, or a code other than JHSuccessCode.
            if (!TextUtils.isEmpty(jsonResult)) {
                val result = GsonUtils.objFromJson(jsonResult, JHResult::class.java)
                result?.let {
                    if (it.code == JHSuccessCode) {
                        cb.invoke(it.code!!, it.message)
                    } else {
                        cb.invoke(-1, "")
                    }
                } ?: kotlin.run {
                    cb.invoke(-1, "")
                }
            } else {
                cb.invoke(-1, "")
            }
        }
    }
}
