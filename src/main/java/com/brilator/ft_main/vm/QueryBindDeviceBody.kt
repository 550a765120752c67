/*
 * Fetches the account's bound devices, loads each one's properties and publishes those with a
 * supported product key. The first 20 bindings are requested and sorted by most recently modified.
 * Each device's properties are then fetched one at a time on the IO dispatcher and parsed into its
 * DTO. After that, the single emission rebuilds GlobalData's id list, filters and stores the
 * devices, and invokes the callback. A non-200 response passes its code on; empty or unreadable
 * data reports 200 with a null list.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.isSupportModel
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.ParserRouter
import com.brilator.ft_common.data.result.GetDeviceListDTO
import com.brilator.ft_common.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * 查询绑定设备
 */
internal suspend fun queryBindDeviceBody(cb: ((list: List<IotDeviceDTO>?, code: Int, msg: String) -> Unit), isForceUpdate: Boolean) {
    val apiVersion = "1.0.8"
    val request = mapOf<String, Any>(
        "pageNo" to 1,
        "pageSize" to 20,
        "thingType" to "DEVICE",
        "nodeType" to "DEVICE"
    )

    val result = AliHttps.post(request, "/uc/listBindingByAccount", apiVersion)
    if (result.code == 200) {
        val model = GsonUtils.objFromJson(result.msg, GetDeviceListDTO::class.java)
        if (model != null && model.data != null) {
            if (model.data.isNotEmpty()) {
                // 排序，根据 gmtModified 进行排序
                val list = model.data.sortedByDescending {
                    // A null gmtModified counts as 0, which places that device last.
                    return@sortedByDescending it.gmtModified?.toLong() ?: 0L
                }
                flow {
                    for (dto in list) {
                        val r = withContext(Dispatchers.IO) {
                            val params = mapOf<String, Any>("iotId" to dto.iotId)
                            return@withContext AliHttps.post(params, "/thing/properties/get", "1.0.4")
                        }
                        ParserRouter.parsePropertyStr(r.msg, dto)
                    }
                    // Emitted once, after the loop, so the collector runs a single time, only
                    // after every property request has finished.
                    emit("")
                }.collect {
                    val supportedDevices = arrayListOf<IotDeviceDTO>()
                    // deviceIotIds gets every bound device, including models that are filtered out
                    // below.
                    GlobalData.get().deviceIotIds.clear()
                    for (dto in list) {
                        GlobalData.get().deviceIotIds.add(dto.iotId)
                        val supportModel = isSupportModel(dto.productKey)
                        if (supportModel) {
                            supportedDevices.add(dto)
                        }
                    }
                    GlobalData.get().setDeviceListObj(supportedDevices, isForceUpdate)
                    cb(supportedDevices, 200, result.msg)
                }
            } else {
                GlobalData.get().clearDeviceList()
                cb(null, 200, result.msg)
            }
        } else {
            // An unreadable body or null data still reports 200, but unlike the empty case it
            // leaves the stored device list untouched.
            cb(null, 200, result.msg)
        }
    } else {
        cb(null, result.code, result.msg)
    }
}
