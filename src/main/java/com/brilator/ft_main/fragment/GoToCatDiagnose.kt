/*
 * Loads a device's properties and parses them into iotDeviceDTO on code 200. It then stores the
 * clone as GlobalData's current device, points DeviceCtrl at its iotId, and opens /cat/catDiagnose
 * with no extras.
 */
package com.brilator.ft_main.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.data.model.property_parse.ParserRouter

private suspend fun HomeFragment.gotoCatDiagnoseActivity(
    params: Map<String, String>,
    iotDeviceDTO: IotDeviceDTO
) {
    AliHttps.post(params, "/thing/properties/get", "1.0.4")
        .let {
            if (it.code == 200)
                ParserRouter.parsePropertyStr(it.msg, iotDeviceDTO)

        }

    // Cloned after parsing so the stored copy holds the fetched properties, and a failed fetch
    // still navigates.
    GlobalData.get().currentDevice = iotDeviceDTO.clone()
    DeviceCtrl.get().setDevice(iotDeviceDTO.iotId)
    ARouter.getInstance()
        .build("/cat/catDiagnose")
        .navigation(requireActivity())
}
