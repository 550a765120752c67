/*
 * A singleton DeviceBean callback that ignores the device and does nothing.
 */
package com.brilator.ft_main.fragment

import com.calverex.smart.sdk.bean.DeviceBean

private object OnViewCreatedDeviceNoop : (DeviceBean) -> Unit {

    override fun invoke(device: DeviceBean) {

    }
}
