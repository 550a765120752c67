/*
 * Saves the device list in GlobalData and reports it to cb with code 200 and res's message.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.AliResult
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.data.result.GetDeviceListDTO

suspend fun deviceListCollector(
    value: String,
    deviceListDTO: GetDeviceListDTO,
    cb: (list: MutableList<IotDeviceDTO>, code: Int, msg: String) -> Unit,
    res: AliResult
) {
    // The list is stored before cb runs, so the callback can already read it from GlobalData.
    GlobalData.get().deviceList = deviceListDTO.data
    cb(deviceListDTO.data, 200, res.msg)
}
