/*
 * Loads a device's current properties and parses them into iotDeviceDTO when the reply code is
 * 200. It then stores iotDeviceDTO.clone() as GlobalData's current device, sets DeviceCtrl to its
 * iotId, and opens /cat/catBin with isPopFault passed as ShowFaultPopWhenEnter.
 */
package com.brilator.ft_main.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.data.model.property_parse.ParserRouter

private suspend fun HomeFragment.gotoCatBinActivity(
    params: Map<String, String>,
    iotDeviceDTO: IotDeviceDTO,
    isPopFault: Boolean,
) {
    AliHttps.post(
        params,
        "/thing/properties/get",
        "1.0.4"
    )
        .let {
            if (it.code == 200) {
                ParserRouter.parsePropertyStr(
                    it.msg,
                    iotDeviceDTO
                )
            }
        }
    // Reached on any reply code; after a failed fetch the DTO keeps its earlier values.
    GlobalData.get().currentDevice = iotDeviceDTO.clone()
    DeviceCtrl.get().setDevice(iotDeviceDTO.iotId)
    ARouter.getInstance()
        .build("/cat/catBin")
        .withBoolean("ShowFaultPopWhenEnter", isPopFault)
        .navigation(requireActivity())

}
