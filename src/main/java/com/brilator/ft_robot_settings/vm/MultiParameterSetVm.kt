/*
 * Settings and control commands for the current robot are sent through AliHttps, each inside a
 * coroutine on viewModelScope, and each reports the response code and message to its callback.
 * Property writes post an "items" map to "/thing/properties/set", and service calls post an
 * "identifier" and an "args" map to "/thing/service/invoke", all with the same version string.
 * Most methods read the device from curDevice(), while startPointClean and pauseSweep take the
 * target explicitly. The class keeps no state, so its calls can be made in any order.
 */
package com.brilator.ft_robot_settings.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.StartClean
import com.brilator.ft_sweep_robot.vm.setMopCleanModeJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MultiParameterSetVm : ViewModel() {


    /**
     * When curDevice() is null or has no iotId, the request still goes out, with an empty iotId.
     */
    fun setWindPower(level: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val result = mapOf(
                "iotId" to curDevice()?.iotId.orEmpty(),
                "items" to mapOf("WindPower" to level)
            )

            val result1 = AliHttps.post(
                result,
                "/thing/properties/set",
                "1.0.5"
            )
            // The callback runs inside the launched coroutine, so it is skipped if viewModelScope
            // is cancelled before the post returns.
            cb.invoke(result1.code, result1.msg)

        }
    }

    fun setWater(level:Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val result = mapOf(
                "iotId" to curDevice()?.iotId.orEmpty(),
                "items" to mapOf("Water" to level)
            )

            val result1 = AliHttps.post(
                result,
                "/thing/properties/set",
                "1.0.5"
            )
            cb.invoke(result1.code, result1.msg)
        }
    }

    /**
     * This only runs setMopCleanModeJob in this ViewModel's scope, passing the callback along
     * unchanged.
     */
    fun setMopCleanMode(mode: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            setMopCleanModeJob(cb, mode)
        }
    }

    fun sendCtrlCommand(code: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            // The post runs on the IO dispatcher, and the callback then resumes on
            // viewModelScope's main dispatcher.
            val data = withContext(Dispatchers.IO) {
                val result = mapOf(
                    "iotId" to curDevice()?.iotId.orEmpty(),
                    "items" to mapOf("AppRemoteCtrl" to code)
                )

                AliHttps.post(
                    result,
                    "/thing/properties/set",
                    "1.0.5"
                )

            }
            cb.invoke(data.code, data.msg)
        }
    }

    fun getCtrlCommand(cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val data = withContext(Dispatchers.IO) {

                // This calls the "RemoteControl" service with an empty args map instead of writing
                // a property.
                AliHttps.post(
                    mapOf(
                        "iotId" to curDevice()?.iotId.orEmpty(),
                        "identifier" to "RemoteControl",
                        "args" to mapOf<String, Any>()
                    ),
                    "/thing/service/invoke",
                    "1.0.5"
                )

            }
            cb.invoke(data.code, data.msg)
        }
    }

    /**
     * 点选清扫
     * 调用StartMode=5开始指定区域清扫指令模式，下发指令。
     * 指令数据类型定义：
     * "MapId": int类型
     * "StartMode": int类型
     * "RegionId": int类型数组
     * "ExtraAreas": 数组
     */
    fun startPointClean(
        mapId: Int,
        iotId: String,
        cb: (Int, String) -> Unit
    ) {

        // The service identifier sent below is the simple name of the StartClean class, so
        // renaming that class changes the request.
        val map = mutableMapOf<String, Any>(
            "MapId" to mapId,
            "StartMode" to 5,
            "RegionId" to listOf(-1, -3),
            "ExtraAreas" to emptyList<Any>()
        )
        // The target is the iotId parameter, not curDevice(), so the caller chooses the device.
        viewModelScope.launch {
            val data = withContext(Dispatchers.IO) {

                AliHttps.post(
                    mapOf(
                        "iotId" to iotId,
                        "identifier" to StartClean::class.java.simpleName,
                        "args" to map
                    ),
                    "/thing/service/invoke",
                    "1.0.5"
                )

            }
            cb.invoke(data.code, data.msg)
        }
    }

    /**
     * 暂停扫地
     * 设备控制返回非200时，改用属性设置接口再下发一次
     */
    fun pauseSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val map = mapOf("PauseSwitch" to 1)
            val result1 = DeviceCtrl.get().setProperty(iotDevice?.iotId.orEmpty(), map)
            // Only code 200 counts as success, and the callback receives exactly one result:
            // either this one or the fallback's.
            if (result1.code == 200) {
                cb.invoke(result1.code, result1.msg)
            } else {
                val result = mapOf(
                    "iotId" to iotDevice?.iotId.orEmpty(),
                    "items" to mapOf("PauseSwitch" to 1)
                )

                // The fallback sends the same PauseSwitch value through the property-set endpoint
                // on IO.
                val result2 = withContext(Dispatchers.IO) {
                    AliHttps.post(
                        result,
                        "/thing/properties/set",
                        "1.0.5"
                    )
                }
                cb.invoke(result2.code, result2.msg)

            }

        }

    }


}
