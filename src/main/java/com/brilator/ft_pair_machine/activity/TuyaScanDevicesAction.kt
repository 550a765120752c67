/*
 * Zero-argument function object that starts the activity's device-list scan each time it is
 * invoked.
 */
package com.brilator.ft_pair_machine.activity

internal class TuyaScanDevicesAction(
    private val activity: TuyaWifiPairingActivity
) : () -> Unit {
    override fun invoke() {
        with(activity) {
            scanDeviceList() // 扫描设备列表
        }
    }
}
