package com.brilator.ft_main.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.ParserRouter
import kotlinx.coroutines.Dispatchers

suspend fun HomeFragmentVm.queryDevicePropertiesTask(
    iotDevice: IotDeviceDTO,
    cb: (code: Int, msg: String) -> Unit
) {
    // The dispatcher is only read, not switched to; the request runs in the caller's context
    Dispatchers.IO
    val map = mapOf("iotId" to iotDevice.iotId)

    val r = AliHttps.post(map,"/thing/properties/get", "1.0.4")
    if (r.code == 200) {
        // On 200 the response text in msg is parsed into iotDevice before cb runs, so cb sees the
        // updated properties.
        ParserRouter.parsePropertyStr(r.msg, iotDevice)
        cb(200, "")
    } else {
        cb(r.code, r.msg)
    }
}
