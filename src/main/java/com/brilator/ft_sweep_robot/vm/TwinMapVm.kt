/*
 * Sends sweeping-robot commands and queries from a ViewModel, each as a coroutine in
 * viewModelScope that hands a code and a message (or an event list) to a caller-supplied callback.
 * Most commands go to the cloud either as property writes posted to /thing/properties/set or as
 * service calls through DeviceCtrl. sendTwinCmd instead posts to a JHApi endpoint and parses a
 * JHResult. Commands without an explicit iotId read it from curDevice() when they run and fall
 * back to an empty string. The methods share no state, so they can be called in any order, and
 * every callback ends up on the main thread.
 */
package com.brilator.ft_sweep_robot.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.app.JHResult
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.DataCenterTool
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TwinMapVm : ViewModel() {
    fun startFastClean(cb: (Int, String) -> Unit) {
        // Runs on IO. The FastExploration write's result is discarded, so the callback reports
        // only the outcome of StartClean, which is invoked with StartMode 6 right after the write.
        viewModelScope.launch(Dispatchers.IO) {
            // 开启快速探索
            AliHttps.post(
                mapOf("iotId" to (curDevice()?.iotId ?: ""), "items" to mapOf("FastExploration" to 1)),
                "/thing/properties/set", "1.0.5"
            )

            // 调用 StartClean 服务
            val res = DeviceCtrl.get().invokeService(
                curDevice()?.iotId ?: "",
                "StartClean",
                mapOf("StartMode" to 6)
            )
            // Switches back to Main so the callback can safely update UI.
            withContext(Dispatchers.Main) {
                cb(res.code, res.msg)
            }
        }
    }

    fun stopClean(cb: (Int, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // StopClean takes no arguments, hence the empty map.
            val res = DeviceCtrl.get().invokeService(curDevice()?.iotId ?: "", "StopClean", mapOf())
            withContext(Dispatchers.Main) {
                cb(res.code, res.msg)

            }
        }
    }

    fun sendTwinCmd(type: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            // Missing user data is not rejected: the open id becomes "" and the numeric user id
            // -1, and both are still posted.
            val userId = GlobalData.get().user?.userInfo?.aliOpenid ?: ""
            val aliUserId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
            val userDataCenter: String = DataCenterTool.getUserDataCenter()
            // The device's status, not its id, is sent under the "id" key, and it is -1 when no
            // device is selected.
            val deviceStatus: Int = curDevice()?.status ?: -1

            val param = mapOf(
                "user_open_id" to userId, "user_id" to aliUserId, "region" to userDataCenter,
                "id" to deviceStatus, "type" to type
            )
            // Only the network call runs on IO. Parsing and the callback stay on viewModelScope's
            // main dispatcher.
            val resultStr: String? = withContext(Dispatchers.IO) {
                HttpRequest.get().sentPostV2(JHApi.get().sendTwinCmd(), param, true)
            }
            // A null or empty body is reported as (-1, "").
            if (TextUtils.isEmpty(resultStr)) {
                cb(-1, "")
                return@launch
            }
            val result = GsonUtils.objFromJson(resultStr, JHResult::class.java)
            // A response that fails to parse, or whose code differs from JHSuccessCode, collapses
            // to (-1, "") and drops the server message.
            if (result != null && result.code == JHSuccessCode) {
                cb(result.code!!, result.message ?: "")
            } else {
                cb(-1, "")
            }
        }
    }

    fun setMopCleanMode(iotId: String, mode: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            // There is no dispatcher switch here, so the callback runs on viewModelScope's main
            // dispatcher, as in setWindPower.
            val res: AliResult = AliHttps.post(
                mapOf("iotId" to iotId, "items" to mapOf("MopCleanMode" to mode)),
                "/thing/properties/set", "1.0.5"
            )
            cb(res.code, res.msg)
        }
    }

    fun setWindPower(iotId: String, level: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val res: AliResult = AliHttps.post(
                mapOf("iotId" to iotId, "items" to mapOf("WindPower" to level)),
                "/thing/properties/set", "1.0.5"
            )
            cb(res.code, res.msg)
        }
    }

    fun getErrorTimeLineEvent(cb: (Int, MutableList<EventItem?>) -> Unit) {
        // The window ends 2000 ms before now and reaches 86,400,000 ms (24 hours) back from that
        // end.
        val end: Long = System.currentTimeMillis() - 2000
        val start: Long = end - 1000 * 60 * 60 * 24

        viewModelScope.launch {
            //读取Error
            val errorRes = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf(
                        "iotId" to (curDevice()?.iotId ?: ""),
                        "identifier" to "Error", "eventType" to "error",
                        "start" to start, "end" to end, "limit" to 6,
                        "order" to "desc"
                    ), "/living/device/event/timeline/get", "1.0.0"
                )
            }
            // The Error query's code is kept and is replaced below only when it is not 200.
            var code = errorRes.code
            val eventList: ArrayList<EventItem?> = ArrayList<EventItem?>()
            val eventTimeLine: EventTimeLineDto? = GsonUtils.objFromJson<EventTimeLineDto?>(
                errorRes.msg,
                EventTimeLineDto::class.java
            )
            // Results that are unparseable or empty add nothing, so the final list may be empty.
            if (eventTimeLine != null && !eventTimeLine.items.isNullOrEmpty()) {
                eventList.addAll(eventTimeLine.items)
            }

            //加入Event事件
            val eventRes = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf(
                        "iotId" to (curDevice()?.iotId ?: ""),
                        "identifier" to "Event", "eventType" to "info",
                        "start" to start, "end" to end, "limit" to 6,
                        "order" to "desc"
                    ), "/living/device/event/timeline/get", "1.0.0"
                )
            }
            val eventTL: EventTimeLineDto? =
                GsonUtils.objFromJson<EventTimeLineDto?>(
                    eventRes.msg,
                    EventTimeLineDto::class.java
                )
            // Example: Error 500 and Event 200 gives 200, and Error 200 with Event 500 gives 200.
            // When both fail, the Event code is reported.
            if (code != 200) {
                code = eventRes.code
            }

            if (eventTL != null && !eventTL.items.isNullOrEmpty()) {
                eventList.addAll(eventTL.items)
            }
            // Holds up to 12 items: at most 6 errors, newest first, followed by at most 6 info
            // events, with no merge by time.
            cb(code, eventList)
        }
    }

    fun startCharge(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            // Charging is requested by writing WorkMode to the back-charging state rather than by
            // a service call.
            val res: AliResult = AliHttps.post(
                mapOf(
                    "iotId" to (iotDevice?.iotId ?: ""),
                    "items" to mapOf("WorkMode" to WorkState.BackCharging.rawValue)
                ), "/thing/properties/set", "1.0.5"
            )
            withContext(Dispatchers.Main) {
                cb(res.code, res.msg)
            }
        }
    }

    // 暂停扫地
    fun pauseSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // PauseSwitch 1 pauses, and continueSweep writes 0 to the same property.
            val res: AliResult = DeviceCtrl.get().setProperty(
                iotDevice?.iotId ?: "",
                mapOf("PauseSwitch" to 1)
            )
            withContext(Dispatchers.Main) {
                cb.invoke(res.code, res.msg)
            }
        }
    }

    // 继续
    fun continueSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val res: AliResult = DeviceCtrl.get().setProperty(
                iotDevice?.iotId ?: "",
                mapOf("PauseSwitch" to 0)
            )
            withContext(Dispatchers.Main) {
                cb.invoke(res.code, res.msg)
            }
        }
    }

    fun resumeSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike continueSweep, this resumes through the ResumeClean service rather than the
            // PauseSwitch property.
            val res = DeviceCtrl.get().invokeService(iotDevice?.iotId ?: "", "ResumeClean", mapOf())
            withContext(Dispatchers.Main) {
                cb.invoke(res.code, res.msg)
            }
        }
    }
}
