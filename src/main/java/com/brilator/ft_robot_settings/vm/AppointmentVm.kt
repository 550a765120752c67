/*
 * Writes two properties of the current device, a forbid-mode flag and a time-tactics schedule, by
 * posting to "/thing/properties/set" through AliHttps. Each method launches in viewModelScope,
 * runs the post on the IO dispatcher, then passes the response's code and msg to the caller's
 * callback. If there is no current device, the iotId is sent as an empty string.
 */
package com.brilator.ft_robot_settings.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.AppointmentTask
import com.brilator.ft_common.data.model.TimeTacticsBean
import com.brilator.ft_common.util.GsonNoNullUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.TimeZone

class AppointmentVm:ViewModel() {

    /**
     * The flag is sent as 1 or 0 under the "ForbidMode" key.
     */
    fun switchForbidMode(isEnable:Boolean,cb:(code:Int,msg:String?)->Unit)
    {
        val value = if(isEnable) 1 else 0
        viewModelScope.launch {
            val bean = withContext(Dispatchers.IO)
            {
                AliHttps.post(
                        mapOf(
                                "iotId" to (curDevice()?.iotId ?:""),
                                "items" to mapOf("ForbidMode" to value)
                        ), "/thing/properties/set", "1.0.5"
                )
            }
            // This runs after withContext returns, so it is back on viewModelScope's dispatcher.
            // If the ViewModel is cleared first, the callback is never called.
            cb.invoke(bean.code,bean.msg)
        }

    }

    fun setTimeTactics(list:List<AppointmentTask>, cb:(code:Int,msg:String?)->Unit) {
        // The offset is taken now, so daylight saving is included.
        val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis())
        // Hours truncate: a +5:30 zone (offset 19800000 ms) sends 5, while the seconds field
        // keeps 19800. Current time goes in epoch seconds.
        val timeTombeBean = TimeTacticsBean(
                offset/(60*60*1000),
                offset/1000,
                System.currentTimeMillis()/1000,
                list
        )
        // Serialization happens on the calling thread before the launch. The result is sent as a
        // JSON string value, not as a nested map.
        val jsonStr = GsonNoNullUtils.objToJson(timeTombeBean)
        viewModelScope.launch {
            val bean = withContext(Dispatchers.IO) {
                AliHttps.post(
                        mapOf(
                                "iotId" to (curDevice()?.iotId ?: ""),
                                "items" to mapOf("TimeTactics" to jsonStr)
                        ), "/thing/properties/set", "1.0.5"
                )
            }
            cb(bean.code,bean.msg)
        }
    }
}
