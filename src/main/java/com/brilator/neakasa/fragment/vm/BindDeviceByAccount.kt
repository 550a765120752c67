/*
 * Requests the first page of up to 20 device bindings from /uc/listBindingByAccount and parses the
 * JSON body into a device list. It then copies ids and names between related entries of that list
 * and reports through the callback. Every path calls cb once. It gets the edited list, the
 * response code and the raw body, or null when the request fails, parsing gives null or the list
 * is empty.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.data.result.GetDeviceListDTO
import com.brilator.neakasa.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

suspend fun queryBindDeviceByAccount(
    cb: (List<IotDeviceDTO>?, Int, String) -> Unit
) {
    Dispatchers.IO
    // Only page 1 is requested, so bindings after the twentieth are never returned.
    val result = AliHttps.post(
        mapOf(
            "pageNo" to 1,
            "pageSize" to 20,
            "thingType" to "DEVICE",
            "nodeType" to "DEVICE"
        ),
        "/uc/listBindingByAccount",
        "1.0.8"
    )
    if (result.code == 200) {
        val getDeviceListResult =
            GsonUtils.objFromJson(result.msg, GetDeviceListDTO::class.java)
        if (getDeviceListResult != null) {
            // iotDevice is the same list object as data, so the edits below change the parsed
            // entries in place.
            val iotDevice = getDeviceListResult.data
            if (iotDevice.isNotEmpty()) {
                flow<String> {
                    // Entries are visited in list order, so a value copied into an element is what
                    // that element carries when its own turn comes.
                    getDeviceListResult.data.forEach {
                        // M10 entries copy their iotId and first deviceInfo value into the list's
                        // first element. M9 and M11 entries copy them into the element after their
                        // own, if there is one.
                        if (it.isM10) {
                            iotDevice.first()
                                .apply { iotId = it.iotId;deviceName = it.deviceInfo?.get(0)?.value }
                        } else if (it.isM9 || it.isM11) {
                            iotDevice.getOrNull(getDeviceListResult.data.indexOf(it) + 1)
                                ?.apply { iotId = it.iotId;deviceName = it.deviceInfo?.get(0)?.value }
                        }
                    }
                    // The flow emits one value, so collect calls cb once, after all copying has
                    // finished.
                    emit("")
                }.collect {
                    cb(iotDevice, result.code, result.msg)
                }
            } else
                cb(null, result.code, result.msg)
        } else
            cb(null, result.code, result.msg)
    } else
        cb(null, result.code, result.msg)
}
