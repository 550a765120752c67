/*
 * Reads a device's properties from /thing/properties/get and, if the body parses, passes the raw
 * JSON to DeviceCtrl to sync into the given device. The callback gets 200 with an empty message on
 * success. It gets -1 with a localized message when parsing yields null, and the server's code and
 * body otherwise.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.R
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.data.model.iot_property.IotProperty
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.multi_language.Res
import kotlinx.coroutines.Dispatchers

suspend fun queryDeviceProperties(
    cb: (Int, String) -> Unit, iotDevice: IotDeviceDTO
) {
    Dispatchers.IO
    val result = AliHttps.post(
        mapOf("iotId" to iotDevice.iotId),
        "/thing/properties/get",
        "1.0.4"
    )
    if (result.code == 200) {
        val iotDeviceProperties =
            GsonUtils.objFromJson(result.msg, IotProperty::class.java)
        // The parsed object only decides whether to sync; the raw body is what gets synced.
        if (iotDeviceProperties == null) {
            cb(
                -1,
                Res.string(R.string.respond_data_is_null)
            )
        } else {
            DeviceCtrl.get().syncIotDevice(result.msg, iotDevice)
            cb(
                200,
                ""
            )
        }
    } else
        cb(result.code, result.msg)
}
