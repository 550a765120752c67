/*
 * Fetches device properties and, on code 200, parses the returned msg into the given device.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.ParserRouter

suspend fun HomeFragmentVm.queryDevicePropertiesTask(
    iotDevice: IotDeviceDTO,
    cb: (code: Int, msg: String) -> Unit
) {
    val map = mapOf("iotId" to iotDevice.iotId)

    val r = AliHttps.post(map,"/thing/properties/get", "1.0.4")
    if (r.code == 200) {
        // Here msg holds the property payload, so the callback gets an empty message instead.
        ParserRouter.parsePropertyStr(r.msg, iotDevice)
        cb(200, "")
    } else {
        cb(r.code, r.msg)
    }
}
