package com.brilator.ft_common.data.global

import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.PairModelWrapItem
import com.calverex.smart.sdk.bean.DeviceBean

fun curDevice(): IotDeviceDTO? = GlobalData.get().getCurrentDevice()

fun curAirDevice(): DeviceBean? = GlobalData.get().getCurrentAir()

fun curFeedBotDevice(): DeviceBean? = GlobalData.get().getCurrentFeedBot()

fun curPairDevice(): PairModelWrapItem? = GlobalData.get().getCurrentPairModel()

/**
 * Returns null when the list is null or nothing matches. With duplicate iotIds, the first match
 * wins.
 */
fun curDevice(iotId: String): IotDeviceDTO? {
    val deviceList = GlobalData.get().deviceList ?: return null
    var curDevice: IotDeviceDTO? = null
    for (deviceDTO in GlobalData.get().deviceList!!) {
        if (deviceDTO.iotId == iotId) {
            curDevice = deviceDTO
            break;
        }
    }
    return curDevice
}
