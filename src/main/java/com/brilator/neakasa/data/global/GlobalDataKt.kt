/*
 * Top-level shortcuts that read GlobalData's selected device, or find a listed device by iotId,
 * which needs a non-null list.
 */
@file:JvmName("GlobalDataKt")

package com.brilator.neakasa.data.global

import com.brilator.neakasa.data.model.IotDeviceDTO

fun curDevice(): IotDeviceDTO? {
    return GlobalData.get().currentDevice.value
}

fun curDevice(iotId: String): IotDeviceDTO? {
    return GlobalData.get().deviceList.value!!.find { it.iotId == iotId }
}
