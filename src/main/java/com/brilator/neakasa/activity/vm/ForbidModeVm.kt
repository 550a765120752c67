/*
 * Sends property-set requests for the current device through AliHttps on the IO dispatcher, then
 * passes the result code and message to a caller callback. Both methods build the same payload
 * shape: the device iotId, which is blank when no device is current, plus an items map holding one
 * property.
 */
package com.brilator.neakasa.activity.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.model.AppointmentTask
import com.brilator.neakasa.data.model.TimeTacticsBean
import com.brilator.neakasa.util.GsonIgnoreNullUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.TimeZone

class ForbidModeVm : ViewModel(){
    /**
     *  禁用模式
     */
    fun switchForbidMode(isEnable :Boolean, cb : (Int, String) -> Unit){
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // ForbidMode is sent as the integer 1 or 0, not as a boolean.
                val params = mapOf(
                    "iotId" to curDevice()?.iotId.orEmpty(),
                    "items" to mapOf(
                        "ForbidMode" to if (isEnable) 1 else 0
                    )
                )
                AliHttps.post(params, "/thing/properties/set" , "1.0.5")
            }
            // The callback runs after withContext returns, so it runs on the viewModelScope
            // dispatcher rather than IO. It is skipped if the scope is cancelled first.
            cb.invoke(result.code, result.msg)
        }
    }

    /**
     *  时间策略
     */
    fun setTimeTactics(list : List<AppointmentTask>, cb : (Int, String) -> Unit){
        val timeZone = TimeZone.getDefault()//获取系统默认时区
        val rawOffset = timeZone.getOffset(System.currentTimeMillis())//获取当前时区提前UTC时间的毫秒数
        // Integer division drops minutes from hour: +5:30 (19,800,000 ms) gives hour 5.
        // The seconds value keeps the full offset, daylight saving included.
        val hour = rawOffset / (60 * 60 * 1000)

        // The bean is serialized to JSON before the coroutine starts, so the task list and
        // timestamps are fixed at call time.
        val timeTactics = GsonIgnoreNullUtils.objToJson(
            TimeTacticsBean(hour,
            rawOffset / 1000,
            System.currentTimeMillis() / 1000 ,
            list)
        )

        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val params = mapOf(
                    "iotId" to curDevice()?.iotId.orEmpty(),
                    "items" to mapOf(
                        "TimeTactics" to timeTactics
                    )
                )
                AliHttps.post(params, "/thing/properties/set" , "1.0.5")
            }
            cb.invoke(result.code, result.msg)
        }
    }
}
