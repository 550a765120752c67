/*
 * Passes a device list to both home adapters, like TyDeviceRefresh but without renaming devices
 * from stored nicknames.
 */
package com.brilator.ft_main.fragment

import com.calverex.smart.sdk.bean.DeviceBean

class TyOnlyRefresh(private val fragment: HomeFragment, private val devices: MutableList<DeviceBean>?) : () -> Unit {
    override fun invoke() {

        fragment.smallDeviceAdapter?.addAirListChange(devices)
        fragment.adapter?.checkAirListChange(devices)
    }
}
