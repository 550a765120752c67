/*
 * Sends dust-box commands to the current device through AliHttps. Each method runs the request on
 * Dispatchers.IO inside viewModelScope, then reports the response code and message through the
 * caller's callback. The device iotId is read from curDevice() at request time, so calls act on
 * whichever device is current when they run.
 */
package com.brilator.ft_robot_settings.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.StartDustCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DustCollectManageVm : ViewModel() {

    //设置尘盒处理频率
    fun setDustFreq(freq: Int, cb:(code:Int, msg: String?) -> Unit) {
        viewModelScope.launch{
            val res = withContext(Dispatchers.IO) {
                val iotId = curDevice()?.iotId ?: ""
                val parm = mapOf("iotId" to iotId, "items" to mapOf("DustFreq" to freq))
                AliHttps.post(parm, "/thing/properties/set", "1.0.5")
            }
            // The callback runs after the IO block returns, back on viewModelScope's main
            // dispatcher; if the ViewModel is cleared first, it is not called.
            cb(res.code, res.msg)
        }
    }

    //开始尘盒集尘
    fun startDustCenter(cb:(code:Int, msg: String?) -> Unit) {
        viewModelScope.launch{
            val res = withContext(Dispatchers.IO) {
                val iotId = curDevice()?.iotId ?: ""
                // The service identifier comes from the StartDustCenter class's simple name, so
                // renaming that class changes the service invoked.
                val identifier = StartDustCenter::class.java.simpleName
                val parm = mapOf(
                    "iotId" to iotId,
                    "identifier" to identifier,
                    "args" to mapOf<String, Any>()
                )
                AliHttps.post(parm, "/thing/service/invoke", "1.0.5")
            }
            cb(res.code, res.msg)
        }
    }
}
